package com.garvobex.sdk.base.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetsBaseUtil {
    private AssetsBaseUtil() {
    }

    /** Opens an asset; null when it is missing. The caller closes the stream. */
    public static InputStream getFile(Context context, String assetPath) {
        try {
            return context.getAssets().open(assetPath);
        } catch (IOException e) {
            LogBaseUtil.warnOneSDKTag("asset not found: " + assetPath);
            return null;
        }
    }
}
