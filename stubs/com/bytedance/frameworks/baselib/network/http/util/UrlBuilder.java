// Stand-in for the ByteDance network stack's URL builder: appends encoded query parameters.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;

public class UrlBuilder {
    private final StringBuilder url;
    private boolean hasQuery;

    public UrlBuilder(String baseUrl) {
        url = new StringBuilder(baseUrl);
        hasQuery = baseUrl.indexOf('?') >= 0;
    }

    public void addParam(String key, String value) {
        url.append(hasQuery ? '&' : '?').append(Uri.encode(key)).append('=').append(Uri.encode(value));
        hasQuery = true;
    }

    public String build() {
        return url.toString();
    }
}
