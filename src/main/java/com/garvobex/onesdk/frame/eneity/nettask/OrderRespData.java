package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * Answer of /pay/v2/addOrder: the order to hand to the channel's pay.
 */
public class OrderRespData {
    public String orderId;
    public String notifyUrl;
    public Args extData;
}
