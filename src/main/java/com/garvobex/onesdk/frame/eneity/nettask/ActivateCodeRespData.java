package com.garvobex.onesdk.frame.eneity.nettask;

import com.jalsania.sdk.common.utils.net.model.Result;

/**
 * Answer of /login/verifyActivateCode: a refused code comes back as the envelope's non-zero code
 * and message.
 */
public class ActivateCodeRespData extends Result<Object> {
}
