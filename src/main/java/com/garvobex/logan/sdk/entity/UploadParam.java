/*
 * Carries the values sent as headers with an uploaded log file: ids, app and device facts, and
 * extra pairs. UploadParamHelper.getDefaultData fills the app and device part and leaves userId,
 * networkInfo, imei and ext null. isValid lets a param through only with positive game and
 * platform ids and a non-empty sdkVersion, and toString prints every field for logging.
 */
package com.garvobex.logan.sdk.entity;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 日志上传时随文件发送的参数，以请求头的形式上报
 */
public class UploadParam {
    public int oneId;
    public int gameId;
    public int platformId;
    public String userId;
    public String networkInfo;
    public String imei;
    public String acceptLanguage;
    public String debugUrl;
    public String versionName;
    public String versionCode;
    public String channelId;
    public String sdkVersion;
    public String phoneModel;
    public String gamepackageName;
    public String sysVersion;
    public String cochannelId;
    public String platformSdkVersion;
    public Boolean isRelease;
    public HashMap<String, String> ext;

    /**
     * The server files a log under its game and platform, so both must be known.
     */
    public boolean isValid() {
        // sdkVersion takes part too: the helper copies privacyVersion into it, so an empty
        // privacyVersion fails the check even when both ids are positive.
        return gameId > 0 && platformId > 0 && !TextUtils.isEmpty(sdkVersion);
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", so the log line shows which values were never set.
        return "UploadParam{oneId=" + oneId + ", gameId=" + gameId + ", platformId=" + platformId
                + ", userId=" + userId + ", networkInfo=" + networkInfo + ", imei=" + imei
                + ", acceptLanguage=" + acceptLanguage + ", debugUrl=" + debugUrl
                + ", versionName=" + versionName + ", versionCode=" + versionCode
                + ", channelId=" + channelId + ", sdkVersion=" + sdkVersion
                + ", phoneModel=" + phoneModel + ", gamepackageName=" + gamepackageName
                + ", sysVersion=" + sysVersion + ", cochannelId=" + cochannelId
                + ", platformSdkVersion=" + platformSdkVersion + ", isRelease=" + isRelease
                + ", ext=" + ext + '}';
    }
}
