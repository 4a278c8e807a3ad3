package com.jalsania.sdk.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Display cutout (notch) handling for windows shown over an activity.
 */
public class NotchCompatUtil {

    /**
     * True when the activity's own window already lays out into the short-edge cutout, so windows
     * shown over it should do the same. Always false before Android P.
     */
    public static boolean isNotchScreenAdapted(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        Window window = activity.getWindow();
        return window != null && window.getAttributes().layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /**
     * Lets the window content extend into the short-edge cutout (Android P and later).
     */
    public static void immersiveDisplayCutout(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
