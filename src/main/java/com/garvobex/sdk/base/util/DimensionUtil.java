/*
 * Thin forwards kept under the sdk.base package. The context goes to ScreenUtils unchanged, so
 * whatever it does with a null context applies here too.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;

import com.jalsania.sdk.common.utils.ScreenUtils;

/**
 * Display size in pixels; the same as ScreenUtils.getScreenWidth/Height.
 */
public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int getPhoneWidthPixels(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getPhoneHeightPixels(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
