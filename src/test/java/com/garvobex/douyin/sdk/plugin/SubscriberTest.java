package com.garvobex.douyin.sdk.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.garvobex.onesdk.event.douyinactivation.SDKDouyinActivationEvents;
import com.garvobex.onesdk.event.launch.OnApplicationCreatedEvent;
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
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
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initContext(app);
        ContextBaseUtil.getInstance().setActivity(activity);
        OnePluginBus.INSTANCE.init(app);
        DataLinkReportService.getInstance().clear();

        OnePluginBus.INSTANCE.post(new OnApplicationCreatedEvent(app));
        // Activation asked for before init is kept and sent once init succeeds.
        OnePluginBus.INSTANCE.post(new SDKDouyinActivationEvents(app));
        OnePluginBus.INSTANCE.post(new OnPermissionRequiredEvent(true, true, activity));
        OnePluginBus.INSTANCE.post(new RegisterEvent("u1", "phone", "9.0", 7, "trace-r", "register"));
        OnePluginBus.INSTANCE.post(new RegisterEvent("u2", "phone", "9.0", 10, "trace-r", "register"));

        List<String[]> reports = DataLinkReportService.getInstance().reports();
        assertTrue(reports.size() == 2);
        assertArrayEquals(new String[]{"active", null}, reports.get(0));
        assertArrayEquals(new String[]{"register", "u2"}, reports.get(1));
    }
}
