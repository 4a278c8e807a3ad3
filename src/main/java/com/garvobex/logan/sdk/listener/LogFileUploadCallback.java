/*
 * Reports the outcome of one log file upload together with the server's parsed reply.
 */
package com.garvobex.logan.sdk.listener;

import com.garvobex.logan.sdk.entity.UploadResponseData;

/**
 * 单次日志文件上传的结果，code 为 HTTP 状态码
 */
public interface LogFileUploadCallback {
    void onResult(boolean isSuccess, int code, UploadResponseData data);
}
