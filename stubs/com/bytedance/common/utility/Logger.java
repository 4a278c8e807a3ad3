// Stand-in for the ByteDance network stack's logger: debug logging goes to logcat.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static boolean debug() {
        return Log.isLoggable("SsNetwork", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
