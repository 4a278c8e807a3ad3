package com.garvobex.logan.sdk.entity;

/**
 * 日志上传接口的应答，code 为 200 表示成功，data 为上报 ID
 */
public class UploadResponseData {
    public int code;
    public String msg;
    public String showMsg;
    public String data;
}
