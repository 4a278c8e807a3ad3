/*
 * Routes OneSdkLog's LogBridge calls to LogBaseUtil, one level per method pair, and returns
 * LogBaseUtil's int result unchanged. When the class loads, it registers the facade, the resolver
 * and this bridge with LogBaseUtil as ignored caller class names.
 */
package com.garvobex.sdk.base.log;

import com.garvobex.onesdk.log.internal.LogBridge;
import com.garvobex.sdk.base.util.LogBaseUtil;

/**
 * 使用 {@link LogBaseUtil} 作为网关实现 OneSdkLog 的底层桥接。
 */
public final class OneSdkLogBridgeImpl implements LogBridge {

    /**
     * This array is declared before the static block, so it is already set when
     * registerIgnoredCallers reads it during class initialization.
     */
    private static final String[] IGNORED_CALLERS = new String[]{
            "com.garvobex.onesdk.log.OneSdkLog",
            "com.garvobex.onesdk.log.internal.BridgeResolver",
            "com.garvobex.sdk.base.log.OneSdkLogBridgeImpl"
    };

    static {
        registerIgnoredCallers();
    }

    @Override
    public int v(String tag, String msg) {
        // This is the verbose level without a throwable; every other level below follows the same
        // pattern in both overloads.
        return LogBaseUtil.verbose(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return LogBaseUtil.verbose(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return LogBaseUtil.debug(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return LogBaseUtil.debug(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return LogBaseUtil.info(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return LogBaseUtil.info(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return LogBaseUtil.warn(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return LogBaseUtil.warn(tag, msg, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return LogBaseUtil.error(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return LogBaseUtil.error(tag, msg, tr);
    }

    /**
     * It is called only from the static initializer, so the names are registered before any
     * logging method of this class can run.
     */
    private static void registerIgnoredCallers() {
        for (String name : IGNORED_CALLERS) {
            LogBaseUtil.addIgnoredCallerClassName(name);
        }
    }
}
