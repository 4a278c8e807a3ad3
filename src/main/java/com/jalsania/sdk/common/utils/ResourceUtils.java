package com.jalsania.sdk.common.utils;

import android.content.Context;

/**
 * Resource lookups by name in the app package. Each id lookup gives 0 when no such resource
 * exists.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleIdByName(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdByName(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * The string value of the resource, or null when the app has no string of that name.
     */
    public static String getStringByName(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    public static String[] getStringArrayById(Context context, int id) {
        return context.getResources().getStringArray(id);
    }
}
