package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.jalsania.sdk.common.utils.net.model.Result;

/**
 * Answer of /pay/v2/addOrder: the order to hand to the channel's pay; a refused order comes back as
 * the envelope's non-zero code and message.
 */
public class OrderRespData extends Result<Object> {
    public String orderId;
    public String notifyUrl;
    public Args extData;
}
