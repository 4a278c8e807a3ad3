package com.garvobex.logan.sdk.entity;

/**
 * 日志服务配置接口的应答，code 为 0 表示成功
 */
public class InitRespData {
    public int code;
    public InitRespResultData data;
}
