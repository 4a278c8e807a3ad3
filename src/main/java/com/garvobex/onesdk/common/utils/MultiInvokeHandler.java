package com.garvobex.onesdk.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Folds calls that come in quick succession into one: the callback runs once, the given delay
 * after the last call.
 */
public class MultiInvokeHandler {

    public interface InvokeCallback {
        void onInvoke();
    }

    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InvokeCallback pending;
    private final Runnable invokeRunnable = () -> {
        InvokeCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onInvoke();
        }
    };

    public MultiInvokeHandler(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void filterMultiInvoke(InvokeCallback callback) {
        pending = callback;
        handler.removeCallbacks(invokeRunnable);
        handler.postDelayed(invokeRunnable, delayMillis);
    }
}
