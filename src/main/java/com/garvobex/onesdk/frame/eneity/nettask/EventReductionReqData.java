/*
 * Request body for an event reduction call, pairing the shared device properties with game, media,
 * user, behavior, order and trace identifiers.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class EventReductionReqData {
    public DeviceProperties deviceProperties;
    public String gameId;
    public String mediaId;
    public String openId;
    public String behaviorCode;
    public String orderId;
    public String eventTraceId;
}
