/*
 * Checks that the Toutiao plug-in passes bus events to AppLog, which records every event it sends.
 * The init event sets AppLog up, and clear() then drops anything sent during init. Register and
 * payment are posted for media 7 and 6, followed by role creation and upgrade, and the test
 * expects exactly four events in order: register, purchase, role created and level. So only one of
 * the two media gives a register and purchase pair.
 */
package com.garvobex.toutiao.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent;
import com.garvobex.onesdk.event.role.OnCreateRoleEvent;
import com.garvobex.onesdk.event.role.OnUpgradeRoleEvent;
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
    public void registerPaymentAndRolesOfToutiaoUsersReachAppLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initContext(app);
        OnePluginBus.INSTANCE.init(app);
        OnePluginBus.INSTANCE.post(new OneSDKWillInitEvent(activity));
        // Cleared after init so only the events posted below are counted.
        AppLog.clear();

        for (int mediaId : new int[]{7, 6}) {
            OnePluginBus.INSTANCE.post(new RegisterEvent("u1", "phone", "9.0", mediaId, "trace-r", "register"));
            OnePluginBus.INSTANCE.post(new AdPaymentSuccessEvent("o1", 1999, "60", "gems", "g1", "wx", "tp", "9.0",
                    mediaId, "trace-p", "pay"));
        }
        OnePluginBus.INSTANCE.post(new OnCreateRoleEvent("r1", null));
        OnePluginBus.INSTANCE.post(new OnUpgradeRoleEvent(5, null));

        assertEquals("100001", AppLog.getInitConfig().getAid());
        List<String[]> events = AppLog.sentEvents();
        assertEquals(4, events.size());
        assertEquals("register", events.get(0)[0]);
        assertEquals("phone", new JSONObject(events.get(0)[1]).getString("method"));
        assertEquals("purchase", events.get(1)[0]);
        JSONObject purchase = new JSONObject(events.get(1)[1]);
        // The amount 1999 becomes 19: dividing by 100 drops the fraction.
        assertEquals(19, purchase.getInt("currency_amount"));
        assertEquals("wx", purchase.getString("payment_channel"));
        assertEquals("r1", new JSONObject(events.get(2)[1]).getString("gamerole_id"));
        // Role events posted with null as their second argument still reach AppLog.
        assertEquals(5, new JSONObject(events.get(3)[1]).getInt("level"));
    }
}
