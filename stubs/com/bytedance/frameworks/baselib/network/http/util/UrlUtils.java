// Stand-in for the ByteDance network stack's URL helper. parseUrlWithValueList splits a URL into
// (scheme://authority, path) and fills the map with every decoded query value per key, in order.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static Pair<String, String> parseUrlWithValueList(String url, Map<String, List<String>> params) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getEncodedAuthority() == null) {
            return null;
        }
        String query = uri.getEncodedQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
                List<String> values = params.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(key, values);
                }
                values.add(value);
            }
        }
        String path = uri.getEncodedPath();
        return new Pair<>(uri.getScheme() + "://" + uri.getEncodedAuthority(), path == null ? "" : path);
    }
}
