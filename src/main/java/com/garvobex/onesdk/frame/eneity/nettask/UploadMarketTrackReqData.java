/*
 * Request fields for a market-track upload: pack channel and source, game and platform ids, and
 * device properties.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class UploadMarketTrackReqData {
    public String packChannel;
    public String gameId;
    public int platformId;
    public String packSource;
    public DeviceProperties deviceProperties;
}
