/*
 * Checks that Robolectric starts the manifest's BtsdkApplication, and that its start has already
 * handed the application to ContextBaseUtil before any test code runs.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.manager.BtsdkApplication;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationHelperTest {

    @Test
    public void theApplicationStartHandsOnItsContextBeforeHostUtilReadsIt() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof BtsdkApplication);
        // The very same object is expected, not a wrapper or another context.
        assertSame(app, ContextBaseUtil.getInstance().getApplicationContext());
        // built during the start, HostUtil reads the logan host from the resources
        assertTrue(HostUtil.getInstance().getLoganUrl().startsWith("https://"));
    }
}
