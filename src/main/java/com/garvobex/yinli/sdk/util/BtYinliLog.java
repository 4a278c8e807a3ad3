/*
 * Logs info messages through OneSdkLog under the tag BtYinliSDK and repeats the tag as a text
 * prefix: i("hi") logs "[BtYinliSDK] hi".
 */
package com.garvobex.yinli.sdk.util;

import com.garvobex.onesdk.log.OneSdkLog;

/**
 * 日志类,所有日志操作都在这里完成
 *
 */
public final class BtYinliLog {

    private BtYinliLog() {
    }

    public static final String TAG = "BtYinliSDK";

    /**
     * info
     *
     * @param msg
     */
    public static void i(String msg) {
        OneSdkLog.i(TAG, format(msg));
    }

    /**
     * 给日志加上前缀
     *
     * @param msg
     */
    private static String format(String msg) {
        return "[" + TAG + "] " + msg;
    }

}
