// Stand-in for the ByteDance Hume SDK, which reads a channel block from the APK. This stand-in
// reads the same values from the manifest meta-data hume_channel and hume_extra instead.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class HumeSDK {
    private HumeSDK() {
    }

    private static String meta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return meta(context, "hume_channel");
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static String getExtra(Context context) {
        return meta(context, "hume_extra");
    }
}
