/*
 * Converts dp and sp to pixels and back with the system display metrics, and turns a map into JSON
 * text.
 */
package com.jalsania.sdk.common.utils;

import android.content.res.Resources;

import org.json.JSONObject;

import java.util.Map;

/**
 * Unit and format conversions; pixel values use the system display metrics.
 */
public class ConvertUtils {

    public static int dp2px(float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28 px.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A null map gives "{}".
     */
    public static String map2json(Map<?, ?> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
