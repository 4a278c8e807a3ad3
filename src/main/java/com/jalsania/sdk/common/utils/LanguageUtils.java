package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class LanguageUtils {
    private LanguageUtils() {
    }

    /** The first locale of the context's configuration. */
    public static Locale getContextLanguage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * A language tag such as "zh-CN": lower-case language, upper-case country; the country part
     * is left out when empty.
     */
    public static String convertStandard(String language, String country) {
        String lang = language == null ? "" : language.toLowerCase(Locale.ROOT);
        if (TextUtils.isEmpty(country)) {
            return lang;
        }
        return lang + "-" + country.toUpperCase(Locale.ROOT);
    }
}
