package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * The order the SDK server made, handed to the channel SDK's pay.
 */
public class ChargeResult {
    public String orderId;
    public String notifyUrl;
    public Args extData;

    @Override
    public String toString() {
        return "ChargeResult{" +
                "orderId='" + orderId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                '}';
    }
}
