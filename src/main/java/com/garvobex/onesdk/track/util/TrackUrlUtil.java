package com.garvobex.onesdk.track.util;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.jalsania.sdk.common.utils.ResourceUtils;

/**
 * Base address of the tracking server, without a trailing slash.
 */
public class TrackUrlUtil {

    /**
     * The manifest meta-data sdkSaServerUrl first, else the string resource of the environment:
     * bt_track_url_release in release, bt_track_url_debug otherwise.
     */
    public static String getUrl() {
        Context context = ContextBaseUtil.getInstance().getContext();
        String url = ManifestUtil.getMetaData(context, "sdkSaServerUrl");
        if (TextUtils.isEmpty(url)) {
            url = ResourceUtils.getStringByName(context,
                    EnvUtil.getInstance().isEnvRelease() ? "bt_track_url_release" : "bt_track_url_debug");
        }
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        LogUtil.p("TrackUrlUtil url = " + url);
        return url;
    }
}
