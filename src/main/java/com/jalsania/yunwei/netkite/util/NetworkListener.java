/*
 * OkHttp EventListener that logs how long each call took when it ends or fails. The factory builds
 * a new listener per call, so callStartNanos belongs to one call.
 */
package com.jalsania.yunwei.netkite.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * 监听 OkHttp 请求，记录每次请求的耗时
 */
public class NetworkListener extends EventListener {
    private static final EventListener.Factory FACTORY = call -> new NetworkListener();

    private long callStartNanos;

    public static EventListener.Factory get() {
        return FACTORY;
    }

    @Override
    public void callStart(Call call) {
        callStartNanos = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        NetkiteLog.d("callEnd " + call.request().url() + " spend_time = " + spendMillis() + "ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        NetkiteLog.e("callFailed " + call.request().url() + " spend_time = " + spendMillis() + "ms", ioe);
    }

    private long spendMillis() {
        // nanoTime does not follow wall-clock changes; integer division truncates, so 1,999,999 ns
        // logs as 1ms.
        return (System.nanoTime() - callStartNanos) / 1000000;
    }
}
