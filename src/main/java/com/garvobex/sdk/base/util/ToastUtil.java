/*
 * Shows short or long toasts from any thread. Every public method ends in show, which reads the
 * application context from ContextBaseUtil and posts the toast to the UI thread through
 * ThreadUtils.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;
import android.widget.Toast;

import com.jalsania.sdk.common.utils.ThreadUtils;

/**
 * Toasts on the application context, posted to the main thread from any thread.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showMessageForShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showMessageForShort(int resId) {
        // The resource id is resolved only when a context exists, so without one the toast is
        // dropped before any lookup.
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showMessageForLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        final Context context = ContextBaseUtil.getInstance().getApplicationContext();
        // Null or empty text shows nothing.
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> Toast.makeText(context, message, duration).show());
    }
}
