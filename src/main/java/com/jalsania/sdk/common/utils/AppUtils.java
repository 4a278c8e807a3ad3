package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class AppUtils {

    /**
     * Facts about the installed app; the field names are the JSON keys the game receives.
     */
    public static class AppBean {
        public String packageName;
        public String appName;
        public String versionName;
        public long versionCode;
    }

    private AppUtils() {
    }

    /**
     * The bean of this app; the version fields stay empty when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static AppBean getBean(Context context) {
        AppBean bean = new AppBean();
        bean.packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        bean.appName = String.valueOf(applicationInfo.loadLabel(pm));
        try {
            PackageInfo info = pm.getPackageInfo(bean.packageName, 0);
            bean.versionName = info.versionName;
            bean.versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return bean;
    }
}
