/*
 * Stand-in for the Alibaba Cloud RUM SDK (com.alibabacloud.rum), a monitoring service that no
 * registry serves. It sends nothing: it keeps the started configuration and the extra info.
 */
package com.alibabacloud.rum;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AlibabaCloudRum {

    public enum Env {
        PROD, DAILY
    }

    private static final Map<String, String> extraInfo = new HashMap<>();

    private final String appId;
    private String configAddress;
    private String channelId;
    private Env environment;

    private AlibabaCloudRum(String appId) {
        this.appId = appId;
    }

    public static AlibabaCloudRum withAppID(String appId) {
        return new AlibabaCloudRum(appId);
    }

    public AlibabaCloudRum withConfigAddress(String address) {
        this.configAddress = address;
        return this;
    }

    public AlibabaCloudRum withChannelID(String id) {
        this.channelId = id;
        return this;
    }

    public AlibabaCloudRum withEnvironment(Env env) {
        this.environment = env;
        return this;
    }

    public void start(Context context) {
        Log.i("AlibabaCloudRumStub", "start appId=" + appId + ", config=" + configAddress
                + ", channel=" + channelId + ", env=" + environment);
    }

    public static void setExtraInfo(Map<String, String> info) {
        extraInfo.putAll(info);
    }
}
