/*
 * Request body for the channel config, carrying oneId, platformIdSecond and device details.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class AppChannelDefineReqData {
    public int oneId;
    public long platformIdSecond;
    public DeviceProperties deviceProperties;
}
