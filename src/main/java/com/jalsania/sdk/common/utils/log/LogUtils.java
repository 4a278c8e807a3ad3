package com.jalsania.sdk.common.utils.log;

import com.garvobex.onesdk.log.OneSdkLog;

/**
 * Log helper of the common utilities; every line goes through OneSdkLog under one tag.
 */
public final class LogUtils {
    public static final String TAG = "BtCommon";

    private LogUtils() {
    }

    public static void d(String message) {
        OneSdkLog.d(TAG, message);
    }

    public static void w(String message) {
        OneSdkLog.w(TAG, message);
    }

    public static void e(String message) {
        OneSdkLog.e(TAG, message);
    }
}
