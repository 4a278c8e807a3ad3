/*
 * Walks the launch activity through its two panels. The policy panel shows first, and agreeing
 * swaps it for the permission panel. Confirming requests permissions, and a granted result starts
 * the game activity and finishes the launcher. Agreement is stored as a time in seconds in the
 * sdk_config preferences, and a second launch that finds it skips both panels and starts the game
 * directly.
 */
package com.garvobex.onesdk.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperActivityTest {

    /**
     * Finds a view by its resource name through ResourceUtil, since the tests name views by
     * string.
     */
    private static View view(PermissionHelperActivity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void consentThenPermissionsStartTheGameAndASecondLaunchSkipsThePanels() {
        PermissionHelperActivity activity = Robolectric.buildActivity(PermissionHelperActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(activity, "bt_layout_policy").getVisibility());
        assertEquals(View.GONE, view(activity, "bt_layout_permission").getVisibility());

        view(activity, "bt_btn_policy_agree").performClick();
        assertEquals(View.GONE, view(activity, "bt_layout_policy").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "bt_layout_permission").getVisibility());

        view(activity, "bt_btn_permission_confirm").performClick();
        // The permissions the activity actually asked for are read back from Robolectric, so the
        // test does not hard-code the list.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Robolectric never answers a permission request itself, so the result is fed back by
        // hand; new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED for each
        // permission.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[asked.length]);

        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalsania.unity.MainActivity", game.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        long agreed = SharedPreferencesUtil.getLong(activity, "sdk_config", "policy_agree_time");
        // The stored agreement time is in seconds: it must be positive and not later than the
        // current millisecond clock divided by 1000.
        assertTrue(agreed > 0 && agreed <= System.currentTimeMillis() / 1000);

        PermissionHelperActivity second = Robolectric.buildActivity(PermissionHelperActivity.class).setup().get();
        // A null lookup shows the policy layout was never placed among the second activity's
        // views.
        assertEquals(null, view(second, "bt_layout_policy"));
        assertEquals("com.jalsania.unity.MainActivity",
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
