package com.garvobex.douyin.sdk.model;

/**
 * 抖音云游戏加密设备信息, parsed by Gson from the cloud SDK's JSON and only logged.
 */
public class DouyinEncryptDeviceInfo {
    public String device_info;

    @Override
    public String toString() {
        return "DouyinEncryptDeviceInfo{device_info=" + device_info + "}";
    }
}
