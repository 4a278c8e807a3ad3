/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.core): the options TapTapSdk.init takes.
 */
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapSdkOptions extends TapTapSdkBaseOptions {
    private final String clientId;
    private final String clientToken;
    private final int region;
    private final String channel;
    private final boolean enableLog;
    private final String gameVersion;
    private final int screenOrientation;
    private final int timeoutSeconds;
    private final JSONObject properties;

    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel,
                            boolean enableLog, String gameVersion, int screenOrientation,
                            int timeoutSeconds, JSONObject properties) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
        this.channel = channel;
        this.enableLog = enableLog;
        this.gameVersion = gameVersion;
        this.screenOrientation = screenOrientation;
        this.timeoutSeconds = timeoutSeconds;
        this.properties = properties;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }
}
