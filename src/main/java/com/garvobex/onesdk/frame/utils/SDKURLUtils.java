package com.garvobex.onesdk.frame.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class SDKURLUtils {

    /**
     * Appends params to url's query, after any query it already has. A blank url is returned as
     * it is.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
