/*
 * Reads string, int and boolean application meta-data by key, passing each call unchanged to
 * ManifestBaseUtil.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;

import com.garvobex.sdk.base.util.ManifestBaseUtil;

/**
 * Application meta-data from the manifest; reads through ManifestBaseUtil.
 */
public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    public static String getMetaDataInApp(Context context, String key) {
        return ManifestBaseUtil.getStringMetaData(context, key);
    }

    public static int getIntMetaDataInApp(Context context, String key) {
        return ManifestBaseUtil.getIntMetaData(context, key);
    }

    /**
     * defValue goes on to ManifestBaseUtil, which decides when it is returned instead of a
     * manifest value.
     */
    public static boolean getBoolMetaDataInApp(Context context, String key, boolean defValue) {
        return ManifestBaseUtil.getBooleanMetaData(context, key, defValue);
    }
}
