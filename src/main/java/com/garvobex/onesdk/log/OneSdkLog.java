/*
 * Static logging facade whose level methods (v, d, i, w, e, each with and without a Throwable)
 * look up the current LogBridge, forward their arguments, and return its int result unchanged. A
 * bridge given to registerBridge takes precedence. While none is set, or after null is registered,
 * calls go to the bridge that BridgeResolver lazily resolves.
 */
package com.garvobex.onesdk.log;

import com.garvobex.onesdk.log.internal.BridgeResolver;
import com.garvobex.onesdk.log.internal.LogBridge;

public final class OneSdkLog {

    private static final BridgeResolver DEFAULT_RESOLVER = BridgeResolver.createDefault();
    /**
     * Volatile so a bridge registered on one thread is seen by logging calls on other threads;
     * null means use the default resolver.
     */
    private static volatile LogBridge explicitBridge;

    private OneSdkLog() {
    }

    public static void registerBridge(LogBridge bridge) {
        explicitBridge = bridge;
    }

    private static LogBridge bridge() {
        // Read into a local once, so a concurrent registerBridge(null) between the null check and
        // the return cannot make this method return null.
        final LogBridge bridge = OneSdkLog.explicitBridge;
        return bridge != null ? bridge : DEFAULT_RESOLVER.resolve();
    }

    public static int v(String tag, String msg) {
        return bridge().v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return bridge().v(tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        return bridge().d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return bridge().d(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return bridge().i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return bridge().i(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return bridge().w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return bridge().w(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return bridge().e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return bridge().e(tag, msg, tr);
    }
}
