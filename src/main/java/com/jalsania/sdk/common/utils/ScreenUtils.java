package com.jalsania.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The orientation the activity asks for (manifest or setRequestedOrientation). When it asks
     * for none, or the context is not an activity, the current configuration decides.
     */
    public static boolean isScreenLandscapePreSet(Context context) {
        if (context instanceof Activity) {
            switch (((Activity) context).getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                    return true;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                    return false;
                default:
                    break;
            }
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the navigation and status bars; they come back for a while on a swipe from the edge.
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Android P cutout support: the window is laid out into the short-edge cutout.
     */
    public static void PNotchScreenSupport(Window window) {
        NotchCompatUtil.immersiveDisplayCutout(window);
    }

    /** Full width of the display in pixels, system bars included. */
    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** Full height of the display in pixels, system bars included. */
    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static int configuration2ScreenWidth(Configuration configuration) {
        return Math.round(configuration.screenWidthDp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int configuration2ScreenHeight(Configuration configuration) {
        return Math.round(configuration.screenHeightDp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics();
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
