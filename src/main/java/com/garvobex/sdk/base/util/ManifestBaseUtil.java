/*
 * Each getter reads the meta-data bundle through getValue and then converts the raw value. Strings
 * use String.valueOf, booleans accept a Boolean or "true"/"false" text, and numbers go through
 * getNumber as a long. A missing context, name, bundle or key, a wrong type or unparsable text all
 * end in the default value. The one-argument forms default to null, false and 0.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads <meta-data> of the application. The manifest stores a number-like value as a number and
 * "true"/"false" as a boolean, so each reader accepts both that and text.
 */
public final class ManifestBaseUtil {
    private ManifestBaseUtil() {
    }

    public static String getStringMetaData(Context context, String name) {
        return getStringMetaData(context, name, null);
    }

    public static String getStringMetaData(Context context, String name, String defValue) {
        Object value = getValue(context, name);
        // A number meta-data comes back as its decimal text, so 123 gives "123"; a boolean gives
        // "true" or "false".
        return value == null ? defValue : String.valueOf(value);
    }

    public static boolean getBooleanMetaData(Context context, String name) {
        return getBooleanMetaData(context, name, false);
    }

    public static boolean getBooleanMetaData(Context context, String name, boolean defValue) {
        Object value = getValue(context, name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Text other than true or false, case ignored, is not read as false; it falls back to
            // defValue.
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.parseBoolean(text);
            }
        }
        return defValue;
    }

    public static int getIntMetaData(Context context, String name) {
        return getIntMetaData(context, name, 0);
    }

    public static int getIntMetaData(Context context, String name, int defValue) {
        Long value = getNumber(context, name);
        // intValue truncates a long outside int range, so 4294967297 gives 1.
        return value == null ? defValue : value.intValue();
    }

    public static long getLongMetaData(Context context, String name) {
        return getLongMetaData(context, name, 0L);
    }

    public static long getLongMetaData(Context context, String name, long defValue) {
        Long value = getNumber(context, name);
        return value == null ? defValue : value;
    }

    private static Long getNumber(Context context, String name) {
        Object value = getValue(context, name);
        if (value instanceof Number) {
            // A Float meta-data such as 2.5 loses its fraction here and reads as 2.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    private static Object getValue(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
