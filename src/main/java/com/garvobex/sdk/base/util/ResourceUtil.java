package com.garvobex.sdk.base.util;

import android.content.Context;

import com.jalsania.sdk.common.utils.ResourceUtils;

/**
 * Resource ids by name in the app package (0 when absent); the lookups are ResourceUtils'.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getId(Context context, String name) {
        return ResourceUtils.getIdByName(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getLayoutIdByName(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return ResourceUtils.getStyleIdByName(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtils.getDrawableIdByName(context, name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceUtils.getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return ResourceUtils.getIdentifier(context, name, "color");
    }

    /** The string array of that name, or null when the app has none. */
    public static String[] findStringArrayByName(Context context, String name) {
        int id = ResourceUtils.getIdentifier(context, name, "array");
        return id == 0 ? null : ResourceUtils.getStringArrayById(context, id);
    }
}
