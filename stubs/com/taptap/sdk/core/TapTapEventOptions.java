/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.core): the TapDB options of TapTapSdk.init.
 */
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEventOptions {
    private String channel;
    private boolean autoIAPEventEnabled;
    private boolean overrideBuiltInParameters;
    private JSONObject properties;
    private boolean disableAutoLogDeviceLogin;
    private boolean disableReflectionOAID;

    public static Builder builder() {
        return new Builder();
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private final TapTapEventOptions options = new TapTapEventOptions();

        public Builder channel(String channel) {
            options.channel = channel;
            return this;
        }

        public Builder autoIAPEventEnabled(boolean enabled) {
            options.autoIAPEventEnabled = enabled;
            return this;
        }

        public Builder overrideBuiltInParameters(boolean override) {
            options.overrideBuiltInParameters = override;
            return this;
        }

        public Builder properties(JSONObject properties) {
            options.properties = properties;
            return this;
        }

        public Builder disableAutoLogDeviceLogin(boolean disable) {
            options.disableAutoLogDeviceLogin = disable;
            return this;
        }

        public Builder disableReflectionOAID(boolean disable) {
            options.disableReflectionOAID = disable;
            return this;
        }

        public TapTapEventOptions build() {
            return options;
        }
    }
}
