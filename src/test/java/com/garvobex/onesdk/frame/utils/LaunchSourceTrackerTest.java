/*
 * Checks how LaunchSourceTracker turns the intent that started an activity into a launch_source
 * value, and what it puts into the resulting JSON. A VIEW intent with a custom-scheme URI is a
 * deeplink, with its token query value and session_id extra kept out of the output. A launcher
 * MAIN intent is desktop or external_app depending on the referrer's package. A VIEW of an https
 * URL on another host is not a deeplink.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchSourceTrackerTest {

    private static JSONObject resolve(Intent intent) {
        // The activity is only created, not taken through its lifecycle; it just carries the
        // intent for resolve.
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        return LaunchSourceTracker.resolve(activity, intent).toJSONObject();
    }

    @Test
    public void aDeeplinkIsReportedWithItsSecretsRedacted() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tiantigame://open?page=shop&token=abc123"));
        intent.putExtra("session_id", "s3cr3t");

        JSONObject json = resolve(intent);

        assertEquals("deeplink", json.getString("launch_source"));
        assertTrue(json.getString("deeplink_url").contains("page=shop"));
        // The whole JSON text is searched, so the secret values must be absent from every field,
        // not only from the URL.
        assertFalse(json.toString().contains("abc123"));
        assertFalse(json.toString().contains("s3cr3t"));
    }

    @Test
    public void aStartFromTheLauncherIsTheDesktopAndFromAnotherAppIsExternal() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher3"));
        assertEquals("desktop", resolve(intent).getString("launch_source"));

        // putExtra replaces the earlier referrer on the same intent, so only the referrer package
        // changes between the two cases.
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.other.app"));
        JSONObject json = resolve(intent);
        assertEquals("external_app", json.getString("launch_source"));
        // The other app's package is taken from the android-app referrer URI.
        assertEquals("com.other.app", json.getString("external_app_package"));
    }

    @Test
    public void aViewOfAnotherHostIsNoDeeplink() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/x"));
        // Only the deeplink case is ruled out; the test does not fix which other source is chosen.
        assertFalse("deeplink".equals(resolve(intent).getString("launch_source")));
    }
}
