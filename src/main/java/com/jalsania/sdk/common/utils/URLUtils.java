package com.jalsania.sdk.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public final class URLUtils {
    private URLUtils() {
    }

    /**
     * Appends the params to the url as a query, as given (see queryEncode). An url that already
     * has a query gets them after "&".
     */
    public static String buildUrl2(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        char separator = sb.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            separator = '&';
        }
        return sb.toString();
    }

    /**
     * A copy of the params with each value URL-encoded in UTF-8.
     */
    public static Map<String, String> queryEncode(Map<String, String> params) {
        Map<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                encoded.put(entry.getKey(), URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                encoded.put(entry.getKey(), value);
            }
        }
        return encoded;
    }

    /**
     * Splits a query such as "type=1&url=x" into its pairs; with decode, names and values are
     * URL-decoded in the charset. A pair without "=" gets an empty value.
     */
    public static Map<String, String> doParse(String query, Charset charset, boolean decode) {
        Map<String, String> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            if (decode) {
                name = decodeOrKeep(name, charset);
                value = decodeOrKeep(value, charset);
            }
            result.put(name, value);
        }
        return result;
    }

    /**
     * Hands the uri to a browser; false when no app can open it.
     */
    public static boolean openUrlInBrowser(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.w("openUrlInBrowser no activity for " + uri);
            return false;
        }
    }

    private static String decodeOrKeep(String text, Charset charset) {
        try {
            return URLDecoder.decode(text, charset.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
