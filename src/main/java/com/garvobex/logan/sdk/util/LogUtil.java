package com.garvobex.logan.sdk.util;

import android.util.Log;

/**
 * Logan 模块自身的日志，只写 logcat：经 LogBaseUtil 会被转写回 Logan 文件
 */
public class LogUtil {
    private static final String TAG = "BtLogan";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
