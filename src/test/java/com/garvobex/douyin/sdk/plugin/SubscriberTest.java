/*
 * Checks that events posted on the plugin bus reach the data-link report service: an activation
 * event posted before the permission step still ends up as a report, and of two register events
 * only the second leaves one. The test first clears the held activity and the service's recorded
 * reports, then posts events in order and reads the report list last, where each entry is a [kind,
 * user id] pair in the order it was recorded.
 */
package com.garvobex.douyin.sdk.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.event.douyinactivation.SDKDouyinActivationEvents;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {

    @Test
    public void activationAndRegisterReachTheDataLink() {
        // the Application's start has posted OnApplicationCreatedEvent; a new process holds no activity yet
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().setActivity(null);
        // Reports left by other tests in the same runtime would otherwise shift the indexes read
        // at the end.
        DataLinkReportService.getInstance().clear();

        // Activation asked for before init is kept and sent once init succeeds.
        OnePluginBus.INSTANCE.post(new SDKDouyinActivationEvents(app));
        // the launcher, with consent given at an earlier launch, posts the permission step
        SharedPreferencesUtil.setLong(app, "sdk_config", "policy_agree_time", 1L);
        Robolectric.buildActivity(PermissionHelperActivity.class).setup();
        OnePluginBus.INSTANCE.post(new RegisterEvent("u1", "phone", "9.0", 7, "trace-r", "register"));
        // The two events differ in user id and in the fourth argument, 7 against 10; the
        // assertions show that only this one is recorded.
        OnePluginBus.INSTANCE.post(new RegisterEvent("u2", "phone", "9.0", 10, "trace-r", "register"));

        List<String[]> reports = DataLinkReportService.getInstance().reports();
        assertTrue(reports.size() == 2);
        // Activation carries no user id, so its second slot is null.
        assertArrayEquals(new String[]{"active", null}, reports.get(0));
        assertArrayEquals(new String[]{"register", "u2"}, reports.get(1));
    }
}
