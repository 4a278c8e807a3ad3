package com.garvobex.logan.sdk.listener;

/**
 * 日志上报结果回调，statusCode 为 0 表示成功，taskId 为服务端返回的上报 ID
 */
public interface BtLoganGlobalListener {
    void onUploadResult(int statusCode, String statusDesc, String taskId);
}
