package com.garvobex.sdk.base.util;

import android.content.Context;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour of the resource id, read through the application context. */
    public static int getColor(int resId) {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        return context.getResources().getColor(resId, context.getTheme());
    }
}
