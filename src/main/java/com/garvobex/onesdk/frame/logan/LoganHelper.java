/*
 * Wraps the BtLoganManager singleton so the SDK's logging, upload and lifecycle calls go through
 * one holder-initialized instance. init sets up the manager, registers the application and routes
 * LogBaseUtil output into Logan. setPrivacyChecked then supplies the device code, and onDestroy
 * unbinds the sink before tearing down the manager.
 */
package com.garvobex.onesdk.frame.logan;

import android.app.Activity;
import android.content.Context;

import com.garvobex.logan.sdk.BtLoganManager;
import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.sdk.base.util.LogBaseUtil;

/**
 * 日志上报辅助器
 *
 */
public class LoganHelper {

    /**
     * Read on each upload callback, so setting it after init still takes effect; while it is null,
     * results are dropped.
     */
    private BtLoganGlobalListener externalLoganListener;

    public void setExternalLoganListener(BtLoganGlobalListener externalLoganListener) {
        this.externalLoganListener = externalLoganListener;
    }

    /**
     * Forwards SDK log output into Logan. The level is discarded and only msg is kept.
     */
    private final LogBaseUtil.SdkLogSink sdkLogSink = new LogBaseUtil.SdkLogSink() {
        @Override
        public void log(String level, String msg) {
            logSDK(msg);
        }
    };

    /**
     * Passed to the manager in init; it only relays upload results to externalLoganListener.
     */
    private final BtLoganGlobalListener listener = new BtLoganGlobalListener() {
        @Override
        public void onUploadResult(int result, String filePath, String userData) {
            // 回调业务层 非空判断
            if (externalLoganListener != null) {
                externalLoganListener.onUploadResult(result, filePath, userData);
            }
        }
    };

    private LoganHelper() {

    }

    private static class Holder {
        private static final LoganHelper INSTANCE = new LoganHelper();
    }

    public static LoganHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Worked example for the first int: gameId 123 and platformId 45 give "12345", which parses to
     * 12345. A concatenation beyond int range makes parseInt throw NumberFormatException.
     */
    public void init(Context context) {
        // The version is a literal that matches DeviceProperties.sdkVersion. Change both together.
        // The key seed is the digits of gameId followed by those of platformId.
        BtLoganManager.getInstance().init(context,
                Integer.parseInt(BtUtil.getInstance().getGameId() + "" + BtUtil.getInstance().getPlatformId()),
                BtUtil.getInstance().getGameId(),
                BtUtil.getInstance().getPlatformId(),
                "3.73.11",
                EnvUtil.getInstance().isEnvRelease(),
                false,
                listener);
        // Registration and sink binding come after init, so SDK logs are forwarded only once the
        // manager is set up.
        BtLoganManager.getInstance().registerApplication();
        // 绑定日志外放
        bindSdkLogSink();
    }

    /**
     * Call after privacy consent; this is the only place the device code is handed to Logan.
     */
    public void setPrivacyChecked(Context context) {
        BtLoganManager.getInstance().setPrivacyChecked();
        BtLoganManager.getInstance().setDeviceCode(DeviceCodeUtil.getDeviceCode(context));
    }

    public void upload(Activity activity, String userId, boolean isShowDialog) {
        BtLoganManager.getInstance().upload(activity, userId, isShowDialog);
    }

    /**
     * UNITY端日志输出
     */
    public void logUnity(String log) {
        BtLoganManager.getInstance().logUnity(log);
    }

    public void onDestroy() {
        // Unbinding first stops SDK log lines from being forwarded while the manager is being
        // destroyed.
        unbindSdkLogSink();
        BtLoganManager.getInstance().onDestroy();
    }

    public void logSDK(String logContent) {
        BtLoganManager.getInstance().logCommon(logContent);
    }

    public void setServerUrl(String url) {
        BtLoganManager.getInstance().setServerUrl(url);
    }

    /**
     * SDK logs can be output externally.
     */
    void bindSdkLogSink() {
        LogBaseUtil.setSdkLogSink(sdkLogSink);
    }

    void unbindSdkLogSink() {
        LogBaseUtil.clearSdkLogSink();
    }
}
