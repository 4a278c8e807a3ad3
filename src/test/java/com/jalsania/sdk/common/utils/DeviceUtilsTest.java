package com.jalsania.sdk.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    @Config(qualifiers = "normal")
    public void largeScreensCountAsTablets() {
        assertFalse(DeviceUtils.INSTANCE.isTablet());
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(DeviceUtils.INSTANCE.isTablet());
    }
}
