// Stand-in for the ByteDance request-encryption library. Its cipher is not available, so no URL is
// encrypted: it returns null, which callers take as "send the URL as it is", and adds no header.
package com.bytedance.frameworks.core.encrypt;

import android.util.Pair;

import java.util.List;

public final class RequestEncryptUtils {
    private RequestEncryptUtils() {
    }

    public static String tryEncryptRequest(String url, List<Pair<String, String>> headers) {
        return null;
    }
}
