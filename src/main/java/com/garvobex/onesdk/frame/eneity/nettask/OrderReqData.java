/*
 * Request body of an order: the game's charge data, the channel oneId, the channel's extra values
 * and device details.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class OrderReqData {
    public ChargeData chargeData;
    public int oneId;
    public Args extArgs;
    public DeviceProperties deviceProperties;
}
