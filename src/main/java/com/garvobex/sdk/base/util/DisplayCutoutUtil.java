package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class DisplayCutoutUtil {
    private DisplayCutoutUtil() {
    }

    /**
     * The cutout of the activity's window; null before Android P, before the window is attached
     * or when the display has none.
     */
    public static DisplayCutout getDisplayCutoutInfo(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
