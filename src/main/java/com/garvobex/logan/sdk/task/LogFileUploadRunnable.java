/*
 * Uploads one log file to the log server as a POST body and reports the outcome through a
 * LogFileUploadCallback. The constructor builds the header map from the UploadParam once, so every
 * request from this instance carries the same headers, including the date taken at construction.
 * sendLog opens the file and hands the stream to LoganHttpUtil.doPostRequest, which calls back
 * into handleUploadRequest. handleUploadRequest runs UploadResponseParser and turns its result
 * into a success flag. Files whose name contains ".copy" are deleted after the attempt, whatever
 * its outcome.
 */
package com.garvobex.logan.sdk.task;

import android.text.TextUtils;

import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.garvobex.logan.sdk.listener.LogFileUploadCallback;
import com.garvobex.logan.sdk.util.LogUtil;
import com.dianping.logan.SendLogRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogFileUploadRunnable extends SendLogRunnable {

    private final LogFileUploadCallback runnableCallback;
    private final UploadParam uploadParam;
    /**
     * Filled once by setRequestHeaders in the constructor and reused for each sendLog call.
     */
    private final Map<String, String> requestHeaders;

    public LogFileUploadRunnable(UploadParam uploadParam, LogFileUploadCallback runnableCallback) {
        LogUtil.v("create LogFileUploadRunnable, param=" + uploadParam.toString());
        this.uploadParam = uploadParam;
        this.runnableCallback = runnableCallback;
        this.requestHeaders = new HashMap<>();
        setRequestHeaders(uploadParam);
    }

    @Override
    public void sendLog(File logFile) {
        LogUtil.v("sendLog, file=" + logFile.getAbsolutePath());
        try {
            FileInputStream fis = new FileInputStream(logFile);
            // doPostRequest closes fis in its finally block and invokes handleUploadRequest on
            // this thread before returning, so the callback has already fired when the file is
            // deleted below.
            LoganHttpUtil.doPostRequest(getUploadUrl(uploadParam), fis, requestHeaders,
                    this::handleUploadRequest);
        } catch (FileNotFoundException e) {
            LogUtil.e("doSendFileByAction catch " + e.getMessage());
            // No request was made, so the callback gets code -1 and no response data, the same
            // shape doPostRequest reports for its own failures.
            this.runnableCallback.onResult(false, -1, null);
        }

        // copied log files are removed once they have been sent
        if (logFile.getName().contains(".copy")) {
            LogUtil.v("sendLog, delete logFile " + logFile.delete());
        }
        finish();
    }

    private void handleUploadRequest(int code, String data) {
        LogUtil.v("handleUploadRequest, code=" + code + ", data=" + data);
        UploadResponseData uploadResponseData = UploadResponseParser.parse(code, data);
        // Success needs a parsed code of 200: either a JSON object whose code field is 200, or a
        // bare JSON value received with HTTP 200. Parse errors carry code -1 and so report false,
        // while the raw HTTP code is passed on unchanged.
        runnableCallback.onResult(uploadResponseData != null && uploadResponseData.code == 200,
                code, uploadResponseData);
    }

    private void setRequestHeaders(UploadParam param) {
        // The date is fixed when the runnable is created, not when the file is sent.
        String date = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis()));
        requestHeaders.put("fileDate", date);
        requestHeaders.put("sdkType", "0");

        requestHeaders.put("oneId", "" + param.oneId);
        requestHeaders.put("gameId", "" + param.gameId);
        requestHeaders.put("platformId", "" + param.platformId);
        requestHeaders.put("userId", param.userId);
        requestHeaders.put("imei", param.imei);
        requestHeaders.put("gameVersionName", param.versionName);
        requestHeaders.put("gameVersionCode", param.versionCode);
        requestHeaders.put("channelId", param.channelId);
        requestHeaders.put("sdkVersion", param.sdkVersion);
        requestHeaders.put("phoneModel", param.phoneModel);
        requestHeaders.put("gamepackageName", param.gamepackageName);
        requestHeaders.put("networkInfo", param.networkInfo);
        requestHeaders.put("sysVersion", param.sysVersion);
        requestHeaders.put("cochannelId", param.cochannelId);
        requestHeaders.put("platformSdkVersion", param.platformSdkVersion);
        String acceptLanguage = param.acceptLanguage;
        // Only a null language falls back to "en"; an empty string is sent as is.
        if (acceptLanguage == null) {
            acceptLanguage = "en";
        }
        requestHeaders.put("Accept-Language", acceptLanguage);
        // Extra headers are added last, so an ext entry with the same key as a standard header
        // replaces it.
        if (param.ext != null && !param.ext.isEmpty()) {
            requestHeaders.putAll(param.ext);
        }
    }

    private String getUploadUrl(UploadParam param) {
        String serverUrl = LoganHttpUtil.getUrlByEnv(param.isRelease);
        // A non-empty debugUrl overrides both the server URL set in LoganHttpUtil and the
        // release/test choice; the upload path is appended to whichever base wins.
        if (!TextUtils.isEmpty(param.debugUrl)) {
            serverUrl = param.debugUrl;
            LogUtil.v("注意！使用了调试url：" + serverUrl);
        }
        return serverUrl + "/logan/upload.json";
    }

}
