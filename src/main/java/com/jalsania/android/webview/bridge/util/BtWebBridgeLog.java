/*
 * Static logging helper for the WebView bridge: every method forwards to the OneSdkLog method of
 * the same level under the tag UnityWebBridge, after passing the message through format. Each of
 * the five levels has a plain variant and one that also takes a Throwable. The private constructor
 * keeps the class from being instantiated.
 */
package com.jalsania.android.webview.bridge.util;

import com.garvobex.onesdk.log.OneSdkLog;

/**
 * 外挂 WebView 日志
 */
public final class BtWebBridgeLog {
    public static final String TAG = "UnityWebBridge";

    private BtWebBridgeLog() {

    }

    public static void v(String message) {
        OneSdkLog.v(TAG, format(message));
    }

    public static void v(String message, Throwable tr) {
        OneSdkLog.v(TAG, format(message), tr);
    }

    public static void d(String message) {
        OneSdkLog.d(TAG, format(message));
    }

    public static void d(String message, Throwable tr) {
        OneSdkLog.d(TAG, format(message), tr);
    }

    public static void i(String message) {
        OneSdkLog.i(TAG, format(message));
    }

    public static void i(String message, Throwable tr) {
        OneSdkLog.i(TAG, format(message), tr);
    }

    public static void w(String message) {
        OneSdkLog.w(TAG, format(message));
    }

    public static void w(String message, Throwable tr) {
        OneSdkLog.w(TAG, format(message), tr);
    }

    public static void e(String message) {
        OneSdkLog.e(TAG, format(message));
    }

    public static void e(String message, Throwable tr) {
        OneSdkLog.e(TAG, format(message), tr);
    }

    /**
     * Repeats the tag inside the text, so "page loaded" becomes "[UnityWebBridge] page loaded",
     * and a null message becomes "[UnityWebBridge] null" through string concatenation.
     */
    private static String format(String message) {
        return "[" + TAG + "] " + message;
    }
}
