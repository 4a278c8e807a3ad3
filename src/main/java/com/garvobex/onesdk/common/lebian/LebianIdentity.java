package com.garvobex.onesdk.common.lebian;

/**
 * 包体身份：乐变微端壳包、乐变云端包、普通包。
 * SHELL 的 key 取字符串 meta-data，CLOUD 的 key 取布尔 meta-data。
 */
public enum LebianIdentity {
    SHELL("lebianShellVersion", "shell"),
    CLOUD("isLebianCloudApk", "cloud"),
    STANDARD("", "standard");

    public final String metaDataKey;
    public final String trackDataValue;

    LebianIdentity(String metaDataKey, String trackDataValue) {
        this.metaDataKey = metaDataKey;
        this.trackDataValue = trackDataValue;
    }
}
