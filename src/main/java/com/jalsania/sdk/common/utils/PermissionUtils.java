package com.jalsania.sdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * Opens the system page of the app's details, where the user can grant permissions by hand.
     */
    public static void launcherAppDetailsSettings(Activity activity, int requestCode, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, requestCode);
    }
}
