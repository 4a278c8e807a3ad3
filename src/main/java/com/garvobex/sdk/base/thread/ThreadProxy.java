package com.garvobex.sdk.base.thread;

import com.jalsania.sdk.common.utils.ThreadUtils;

/**
 * Main-thread posting for the sdk.base callers; the work is done by ThreadUtils.
 */
public final class ThreadProxy {
    private static final ThreadProxy INSTANCE = new ThreadProxy();

    private ThreadProxy() {
    }

    public static ThreadProxy getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis);
    }
}
