/*
 * Stand-in for the CrashSight SDK's log (com.uqm.crashsight), which no registry serves: the lines
 * go to logcat.
 */
package com.uqm.crashsight.crashreport;

import android.util.Log;

public class CrashSightLog {
    public static void e(String tag, String content) {
        Log.e(tag, content);
    }

    public static void w(String tag, String content) {
        Log.w(tag, content);
    }

    public static void i(String tag, String content) {
        Log.i(tag, content);
    }

    public static void d(String tag, String content) {
        Log.d(tag, content);
    }
}
