/*
 * LogBridge that passes each level's call straight to android.util.Log with the same tag, message
 * and throwable, and returns Log's result unchanged.
 */
package com.garvobex.onesdk.log.internal;

import android.util.Log;

/**
 * The bridge OneSdkLog falls back to when sdk.base's bridge class is absent: plain android.util.Log.
 */
final class AndroidLogBridge implements LogBridge {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final AndroidLogBridge INSTANCE = new AndroidLogBridge();

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AndroidLogBridge() {
    }

    static AndroidLogBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public int v(String tag, String msg) {
        // The return value is Log's own, the number of bytes written.
        return Log.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
