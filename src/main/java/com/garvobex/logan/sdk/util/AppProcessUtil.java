/*
 * Resolves the running process's name and compares it with the app's declared main process name. A
 * non-empty name, once stored in a static field, is returned on later calls without looking it up
 * again.
 */
package com.garvobex.logan.sdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public final class AppProcessUtil {

    /**
     * Volatile so that a name cached on one thread is visible to other threads.
     */
    private static volatile String sProcessName;

    private AppProcessUtil() {
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getCurrentProcessName(context);
        String mainProcessName;
        if (context.getApplicationInfo() != null) {
            mainProcessName = context.getApplicationInfo().processName;
        } else {
            mainProcessName = context.getPackageName();
        }
        // A null or empty current name never counts as the main process, even when the main name
        // is empty too.
        return !TextUtils.isEmpty(processName) && TextUtils.equals(processName, mainProcessName);
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        // Before API 28, or when the platform returns nothing, this falls back to the declared
        // process name, or to the package name when there is no ApplicationInfo.
        if (TextUtils.isEmpty(processName)) {
            if (context.getApplicationInfo() != null) {
                processName = context.getApplicationInfo().processName;
            } else {
                processName = context.getPackageName();
            }
        }
        sProcessName = processName;
        return processName;
    }
}
