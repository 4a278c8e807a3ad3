package com.jalsania.yunwei.netkite.util;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtil {

    /**
     * An http or https web address, checked as a whole.
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}
