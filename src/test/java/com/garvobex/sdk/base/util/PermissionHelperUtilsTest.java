package com.garvobex.sdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperUtilsTest {

    private final List<String> outcome = new ArrayList<>();
    private final PermissionHelperUtils.PermissionResultListener listener = new PermissionHelperUtils.PermissionResultListener() {
        @Override
        public void onGranted() {
            outcome.add("granted");
        }

        @Override
        public void onDenied() {
            outcome.add("denied");
        }

        @Override
        public void onPermanentlyDenied() {
            outcome.add("permanently");
        }
    };

    @Test
    public void groupsAreRequestedByTheirPermissionsAndResultsSorted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initApplicationContext(activity);
        PermissionHelperUtils.request(activity, 950, "CAMERA", "MICROPHONE", Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(950, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));

        assertFalse(PermissionHelperUtils.isGranted(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelperUtils.isGranted(Manifest.permission.CAMERA));

        String[] names = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        PermissionHelperUtils.checkPermissionResult(activity, names, new int[]{granted, granted}, listener);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        PermissionHelperUtils.checkPermissionResult(activity, names, new int[]{granted, denied}, listener);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        PermissionHelperUtils.checkPermissionResult(activity, names, new int[]{granted, denied}, listener);
        PermissionHelperUtils.checkPermissionResult(activity, new String[0], new int[0], listener);
        assertEquals("[granted, denied, permanently, denied]", outcome.toString());
    }
}
