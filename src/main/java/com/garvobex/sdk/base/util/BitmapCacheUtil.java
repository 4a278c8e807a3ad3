package com.garvobex.sdk.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds and caches the code-drawn backgrounds of SDK views.
 */
public final class BitmapCacheUtil {
    private static final BitmapCacheUtil INSTANCE = new BitmapCacheUtil();

    private final Map<String, Drawable.ConstantState> cache = new ConcurrentHashMap<>();

    private BitmapCacheUtil() {
    }

    public static BitmapCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A rounded background: normalColor normally, pressedColor while pressed, corners of radiusDp
     * and a 1dp border of strokeColor. Each call returns a new drawable sharing the cached state.
     */
    public Drawable getStateListDrawableColor(int normalColor, int pressedColor, int radiusDp, int strokeColor) {
        String key = normalColor + "_" + pressedColor + "_" + radiusDp + "_" + strokeColor;
        Drawable.ConstantState state = cache.get(key);
        if (state == null) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor, radiusDp, strokeColor));
            drawable.addState(new int[]{}, roundRect(normalColor, radiusDp, strokeColor));
            state = drawable.getConstantState();
            cache.put(key, state);
        }
        return state.newDrawable();
    }

    private static GradientDrawable roundRect(int color, int radiusDp, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(ConvertUtils.dp2px(radiusDp));
        drawable.setStroke(ConvertUtils.dp2px(1), strokeColor);
        return drawable;
    }
}
