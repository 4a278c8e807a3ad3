/*
 * Requests go through request, which expands group names into platform permissions before asking
 * the activity. The activity's permission callback then passes the answer to
 * checkPermissionResult, which reduces it to one of the listener's three outcomes. isGranted
 * checks one permission against the application context and returns false while that context is
 * not set.
 */
package com.garvobex.sdk.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions. Besides permission names, request takes the groups "STORAGE", "CAMERA" and
 * "MICROPHONE".
 */
public final class PermissionHelperUtils {

    public interface PermissionResultListener {
        void onGranted();

        void onDenied();

        /** Denied with "don't ask again": only the settings page can grant it now. */
        void onPermanentlyDenied();
    }

    private PermissionHelperUtils() {
    }

    public static boolean isGranted(String permission) {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unknown names pass through unchanged. For example, "STORAGE" on Android 12 adds
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
     */
    public static void request(Activity activity, int requestCode, String... permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            Collections.addAll(names, expand(permission));
        }
        activity.requestPermissions(names.toArray(new String[0]), requestCode);
    }

    /**
     * Sorts a permission result: all granted, denied, or denied for good when the system no
     * longer shows the rationale for a denied permission.
     */
    public static void checkPermissionResult(Activity activity, String[] permissions, int[] grantResults,
                                             PermissionResultListener listener) {
        // An empty result array, as when the request is interrupted, counts as a plain denial.
        if (grantResults == null || grantResults.length == 0) {
            listener.onDenied();
            return;
        }
        boolean denied = false;
        boolean permanentlyDenied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // One such permission makes the whole result permanent, even if the others were
                // denied only once.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    permanentlyDenied = true;
                }
            }
        }
        // Any denial outranks success, and a permanent denial outranks a plain one.
        if (!denied) {
            listener.onGranted();
        } else if (permanentlyDenied) {
            listener.onPermanentlyDenied();
        } else {
            listener.onDenied();
        }
    }

    private static String[] expand(String permission) {
        switch (permission) {
            case "STORAGE":
                // From Android 13 on, storage means the media-read permissions, so on API 33
                // "STORAGE" asks for READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                return new String[]{permission};
        }
    }
}
