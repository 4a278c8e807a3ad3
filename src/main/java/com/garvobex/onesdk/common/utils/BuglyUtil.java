package com.garvobex.onesdk.common.utils;

/**
 * Crash reports under their older name; they go to CrashSight.
 */
public class BuglyUtil {

    public static boolean postCatchedException(Throwable throwable) {
        return CrashSightUtil.postCatchedException(throwable);
    }
}
