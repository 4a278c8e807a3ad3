package com.garvobex.onesdk.frame.eneity.canary;

/**
 * One canary id the server answered for. moment and requestResult are set
 * on the device ("0" from the server, "-1" from the cache after a failed request).
 */
public class CanaryConfig {
    public String canaryId;
    public String moment;
    public String requestResult;

    @Override
    public String toString() {
        return "CanaryConfig{" +
                "canaryId='" + canaryId + '\'' +
                ", moment='" + moment + '\'' +
                ", requestResult='" + requestResult + '\'' +
                '}';
    }
}
