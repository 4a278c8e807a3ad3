/*
 * Checks that the Yinli plug-in passes register, login and logout events to GravityEngineSDK,
 * which records each tracked event. The permission event initialises the plug-in. The record is
 * not cleared, so its size is saved first and every index is taken from that offset. Of the two
 * registers only u2's on medium 10 is expected, while u1's on medium 7 gives nothing, and login
 * and logout are each tracked once.
 */
package com.garvobex.yinli.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import cn.gravity.android.GravityEngineSDK;

import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent;
import com.garvobex.onesdk.event.login.LogoutSuccessEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {

    @Test
    public void registerOfYinliUsersAndLoginsReachGravityEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initContext(app);
        OnePluginBus.INSTANCE.init(app);
        OnePluginBus.INSTANCE.post(new OnPermissionRequiredEvent(true, true, activity));
        // Init may already have tracked events, so later indexes start from this count.
        int before = GravityEngineSDK.trackedEvents().size();

        OnePluginBus.INSTANCE.post(new RegisterEvent("u1", "phone", "9.0", 7, "trace-r", "register"));
        OnePluginBus.INSTANCE.post(new RegisterEvent("u2", "phone", "9.0", 10, "trace-r", "register"));
        OnePluginBus.INSTANCE.post(new LoginVerifiedSuccessEvent("u2", "phone", "9.0", "zc", "open"));
        OnePluginBus.INSTANCE.post(new LogoutSuccessEvent());

        List<String[]> events = GravityEngineSDK.trackedEvents();
        // Three new events come from four posts, because the medium-7 register is dropped.
        assertEquals(before + 3, events.size());
        String[] register = events.get(before);
        assertEquals("$AppRegister", register[0]);
        assertEquals("u2", new JSONObject(register[1]).getString("userId"));
        assertEquals("$AppLogin", events.get(before + 1)[0]);
        assertEquals("$AppLogout", events.get(before + 2)[0]);
    }
}
