package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Answer of /login/verifyActivateCode. A transport failure or a non-2xx status is the failure path.
 */
public class ActivateCodeRespData {
}
