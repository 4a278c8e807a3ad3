package com.garvobex.toutiao.sdk.util;

import com.garvobex.onesdk.log.OneSdkLog;

/**
 * 日志类,所有日志操作都在这里完成
 *
 */
public final class BtToutiaoLog {

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private BtToutiaoLog() {
    }

    /**
     * TAG is both the OneSdkLog tag and the bracketed message prefix.
     */
    public static final String TAG = "BtToutiaoSDK";

    /**
     * verbose
     *
     * @param msg
     */
    public static void v(String msg) {
        // Every level forwards to OneSdkLog under the same TAG, so one tag filter shows all
        // output.
        OneSdkLog.v(TAG, format(msg));
    }

    /**
     * verbose
     *
     * @param msg
     * @param throwable
     */
    public static void v(String msg, Throwable throwable) {
        OneSdkLog.v(TAG, format(msg), throwable);
    }

    /**
     * debug
     *
     * @param msg
     */
    public static void d(String msg) {
        OneSdkLog.d(TAG, format(msg));
    }

    /**
     * debug
     *
     * @param msg
     * @param throwable
     */
    public static void d(String msg, Throwable throwable) {
        OneSdkLog.d(TAG, format(msg), throwable);
    }

    /**
     * info
     *
     * @param msg
     */
    public static void i(String msg) {
        OneSdkLog.i(TAG, format(msg));
    }

    /**
     * info
     *
     * @param msg
     * @param throwable
     */
    public static void i(String msg, Throwable throwable) {
        OneSdkLog.i(TAG, format(msg), throwable);
    }

    /**
     * warn
     *
     * @param msg
     */
    public static void w(String msg) {
        OneSdkLog.w(TAG, format(msg));
    }

    /**
     * warn
     *
     * @param msg
     * @param throwable
     */
    public static void w(String msg, Throwable throwable) {
        OneSdkLog.w(TAG, format(msg), throwable);
    }

    /**
     * error
     *
     * @param msg
     */
    public static void e(String msg) {
        OneSdkLog.e(TAG, format(msg));
    }

    /**
     * error
     *
     * @param msg
     * @param throwable
     */
    public static void e(String msg, Throwable throwable) {
        OneSdkLog.e(TAG, format(msg), throwable);
    }

    /**
     * 给日志加上前缀
     *
     * @param msg
     */
    private static String format(String msg) {
        // A space follows the bracket, so "init ok" is logged as "[BtToutiaoSDK] init ok".
        return "[" + TAG + "] " + msg;
    }

}
