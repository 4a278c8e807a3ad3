package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.view.Window;

import com.jalsania.sdk.common.utils.ScreenUtils;

/**
 * Screen helpers of sdk.base. The orientation the launcher activity runs in is remembered here so
 * later SDK activities can take the same one.
 */
public final class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();
    private static final int ORIENTATION_NOT_SET = Integer.MIN_VALUE;

    private volatile int screenOrientation = ORIENTATION_NOT_SET;

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public boolean isScreenLandscapePreSet(Context context) {
        return ScreenUtils.isScreenLandscapePreSet(context);
    }

    public void hideNavigationBar(Window window) {
        ScreenUtils.hideNavigationBar(window);
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /**
     * The orientation set by setScreenOrientation; before that, the manifest orientation of the
     * app's launcher activity, else the activity's own requested one.
     */
    public int getLauncherScreenOrientation(Activity activity) {
        if (screenOrientation != ORIENTATION_NOT_SET) {
            return screenOrientation;
        }
        PackageManager pm = activity.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(activity.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        if (component != null) {
            try {
                ActivityInfo info = pm.getActivityInfo(component, 0);
                return info.screenOrientation;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return activity.getRequestedOrientation();
    }

    /**
     * Translucent or floating windows may not fix their orientation (Android 8.0 throws).
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    public static int getScreenWidth(Activity activity) {
        return ScreenUtils.getScreenWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return ScreenUtils.getScreenHeight(activity);
    }
}
