package com.jalsania.sdk.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    @Test
    @Config(qualifiers = "port")
    public void theRequestedOrientationWinsOverTheCurrentOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ScreenUtils.isScreenLandscapePreSet(activity));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertTrue(ScreenUtils.isScreenLandscapePreSet(activity));
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(ScreenUtils.isScreenLandscapePreSet(RuntimeEnvironment.getApplication()));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertFalse(ScreenUtils.isScreenLandscapePreSet(activity));
    }
}
