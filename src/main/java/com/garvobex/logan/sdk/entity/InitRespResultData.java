/*
 * Holds the minimum upload interval in minutes, which starts at 2 and has only a getter.
 */
package com.garvobex.logan.sdk.entity;

/**
 * 日志服务配置；配置请求失败时使用这里的默认值
 */
public class InitRespResultData {
    // 两次上报之间的最小间隔（分钟），与 BtLoganManager 的默认值一致
    private int uploadTimeLimit = 2;

    public int getUploadTimeLimit() {
        return uploadTimeLimit;
    }
}
