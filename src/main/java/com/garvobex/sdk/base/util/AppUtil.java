package com.garvobex.sdk.base.util;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AppUtil {
    private AppUtil() {
    }

    /**
     * Android P shows a "Detected problems with API compatibility" dialog for debuggable apps that
     * touch hidden APIs. Marking the warning as shown keeps it away.
     */
    public static void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Exception e) {
            LogBaseUtil.warnOneSDKTag("closeAndroidPDialog failed: " + e);
        }
    }
}
