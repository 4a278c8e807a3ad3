/*
 * Sends two tracking events through SaTrackManager: one when a canary config is requested,
 * carrying its id and moment, and one when a config is used, which also adds the request result.
 */
package com.garvobex.onesdk.frame.utils;

import com.garvobex.onesdk.frame.eneity.canary.CanaryConfig;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the canary requests and the configs the SDK goes on with.
 */
public class CanaryTrackUtil {

    public static void requestTask(String canaryId, String moment) {
        Map<String, String> properties = new HashMap<>();
        properties.put("canaryId", canaryId);
        properties.put("moment", moment);
        SaTrackManager.getInstance().saTrackEvent(EventId.CANARY_REQUEST, properties, false);
    }

    /**
     * config must not be null. Its fields are put in as they are, and HashMap accepts null values,
     * so a missing field is sent as null.
     */
    public static void useTask(CanaryConfig config) {
        Map<String, String> properties = new HashMap<>();
        properties.put("canaryId", config.canaryId);
        properties.put("moment", config.moment);
        properties.put("requestResult", config.requestResult);
        SaTrackManager.getInstance().saTrackEvent(EventId.CANARY_USE, properties, false);
    }
}
