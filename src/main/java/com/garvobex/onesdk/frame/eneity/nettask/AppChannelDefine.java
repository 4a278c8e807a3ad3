package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * The channel the app runs under, and how long (seconds) the cached channel config stays valid.
 */
public class AppChannelDefine {
    public int oneId;
    public long defineInterval;

    @Override
    public String toString() {
        return "AppChannelDefine{" +
                "oneId=" + oneId +
                ", defineInterval=" + defineInterval +
                '}';
    }
}
