/*
 * Lazily created singleton over one private preferences file that stores long values by key.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared preferences file of the common utilities.
 */
public final class SPUtils {
    private static final String SP_NAME = "bt_common_sp";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SPUtils instance;

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed later are ignored.
                    instance = new SPUtils(context);
                }
            }
        }
        return instance;
    }

    /** 0 when the key was never written. */
    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public void put(String key, long value) {
        // apply saves in the background, yet a following getLong already sees the new value.
        sp.edit().putLong(key, value).apply();
    }
}
