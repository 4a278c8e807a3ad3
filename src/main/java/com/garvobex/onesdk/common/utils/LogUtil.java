/*
 * Static wrapper that forwards messages to LogBaseUtil's OneSDK-tag methods. The d variants log
 * only when DebugUtil's log flag is set, while debug, e, p and w always forward.
 */
package com.garvobex.onesdk.common.utils;

import com.garvobex.sdk.base.util.LogBaseUtil;

public class LogUtil {
    public static final String TAG = "BtOneSDK";
    public static final String TAG_DEBUG = TAG + "Debug";

    private LogUtil() {}

    /**
     * Always logs at debug level, unlike d, which checks the log flag first.
     */
    public static void debug(String message) {
        LogBaseUtil.debugOneSDKTag(message);
    }

    public static void d(String message) {
        if (DebugUtil.getInstance().isLogFlag()) {
            LogBaseUtil.debugOneSDKTag(message);
        }
    }

    public static void e(String message) {
        LogBaseUtil.errorOneSDKTag(message);
    }

    public static void p(String message) {
        LogBaseUtil.verboseOneSDKTag(message);
    }

    public static void w(String message) {
        LogBaseUtil.warnOneSDKTag(message);
    }

    public static void e(String message, Throwable e) {
        LogBaseUtil.errorOneSDKTag(message, e);
    }

    public static void w(String message, Throwable e) {
        LogBaseUtil.warnOneSDKTag(message, e);
    }

    public static void d(String message, Throwable e) {
        if (DebugUtil.getInstance().isLogFlag()) {
            LogBaseUtil.debugOneSDKTag(message, e);
        }
    }

    static {
        // Registers this class name with LogBaseUtil's ignored-caller list once, when the class is
        // first loaded.
        LogBaseUtil.addIgnoredCallerClassName(LogUtil.class.getName());
    }
}
