package com.garvobex.sdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which client apps are installed, read through the application context. From Android 11 on the
 * packages must be listed under <queries> in the manifest to be seen.
 */
public final class PackageUtil {
    private PackageUtil() {
    }

    /** The version name of an installed package, or null when it is not installed. */
    public static String getAppVersionName(String packageName) {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("7.10.0" > "7.5.0"); a missing part counts
     * as 0. Throws NumberFormatException for a part that is not a number.
     */
    public static int compareToVersionName(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }

    public static boolean isWeiboClientInstalled() {
        return isInstalled("com.sina.weibo");
    }

    public static boolean isQQClientInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isQQZoneClientInstalled() {
        return isInstalled("com.qzone");
    }

    public static boolean isWeixinClientInstalled() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isDouyinClientInstalled() {
        return isInstalled("com.ss.android.ugc.aweme");
    }

    public static boolean isXhsClientInstalled() {
        return isInstalled("com.xingin.xhs");
    }

    public static boolean isKuaishouClientInstalled() {
        return isInstalled("com.smile.gifmaker");
    }

    private static boolean isInstalled(String packageName) {
        return getAppVersionName(packageName) != null;
    }
}
