/*
 * Static logger writing through Log.println under a configurable tag, filtered by a minimum
 * priority and optionally prefixed with the caller's file and line. The settings are plain static
 * fields that initLogConfig replaces; until it runs, the tag is NetKite and every priority is
 * written.
 */
package com.jalsania.yunwei.netkite.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 网络监控日志，由 QiniuConfig 的 tag、堆栈开关与日志级别配置
 */
public class NetkiteLog {
    private static String sTag = "NetKite";
    private static boolean sStackTrace;
    /**
     * Lowest android.util.Log priority that is written; 0 writes everything.
     */
    private static int sLevel;

    public static void initLogConfig(String tag, boolean stackTrace, int level) {
        // An empty or null tag keeps the current one.
        if (!TextUtils.isEmpty(tag)) {
            sTag = tag;
        }
        sStackTrace = stackTrace;
        sLevel = level;
    }

    public static void v(String msg) {
        log(Log.VERBOSE, msg, null);
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public static void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public static void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    private static void log(int priority, String msg, Throwable tr) {
        // Priorities are the Log constants: with sLevel at Log.DEBUG (3), v (2) is dropped while d
        // and e pass.
        if (priority < sLevel) {
            return;
        }
        // The fixed index holds only while log is reached through exactly one of v, d or e.
        if (sStackTrace) {
            // [0] log, [1] v/d/e, [2] the caller
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            msg = "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg;
        }
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        // String.valueOf keeps a null msg from reaching Log.println, which rejects null.
        Log.println(priority, sTag, String.valueOf(msg));
    }
}
