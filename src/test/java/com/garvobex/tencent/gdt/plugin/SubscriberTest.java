/*
 * Checks that the GDT plug-in forwards bus events to GDTAction, which records every action it is
 * given. setUp sets the action-set id and secret key in meta-data, starts the bus and posts the
 * permission event that initialises the plug-in, then clears the record. The tests post register,
 * payment and login events and read the recorded actions: type at index 0, JSON properties at
 * index 1, user id at index 2.
 */
package com.garvobex.tencent.gdt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.jalsania.sdk.common.utils.EncryptUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {
    /**
     * The live meta-data bundle; tests change flags in it after init and the plug-in still sees
     * them, so they are read when each event arrives.
     */
    private Bundle meta;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().initContext(app);
        ContextBaseUtil.getInstance().setActivity(activity);
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("btgdtActionSetID", "1110\\");
        meta.putString("btgdtAppSecretKey", "gdt-secret");
        OnePluginBus.INSTANCE.init(app);
        OnePluginBus.INSTANCE.post(new OnPermissionRequiredEvent(true, true, activity));
        // Cleared after the init event, so anything logged during init is not counted.
        GDTAction.clear();
    }

    /**
     * Posts one register and one payment event for the given medium, both with amount 600 and
     * goods id g1.
     */
    private static void postRegisterAndPayment(int mediaId) {
        OnePluginBus.INSTANCE.post(new RegisterEvent("u1", "phone", "9.0", mediaId, "trace-r", "register"));
        OnePluginBus.INSTANCE.post(new AdPaymentSuccessEvent("o1", 600, "60", "gems", "g1", "wx", "tp", "9.0",
                mediaId, "trace-p", "pay"));
    }

    @Test
    public void registerAndPaymentOfGdtUsersReachGdt() throws Exception {
        // Medium 6 is posted first and medium 7 second; only two actions are recorded, both from
        // medium 7, so medium 6 sends nothing.
        postRegisterAndPayment(6);
        postRegisterAndPayment(7);

        List<String[]> actions = GDTAction.loggedActions();
        assertEquals(2, actions.size());
        assertEquals("REGISTER", actions.get(0)[0]);
        JSONObject register = new JSONObject(actions.get(0)[1]);
        assertEquals("u1", register.getString("userId"));
        assertEquals(7, register.getInt("mediaId"));
        assertEquals("PURCHASE", actions.get(1)[0]);
        JSONObject purchase = new JSONObject(actions.get(1)[1]);
        // The amount 600 reaches GDT unchanged as value.
        assertEquals(600, purchase.getInt("value"));
        assertEquals("g1", purchase.getString("content_id"));
    }

    @Test
    public void apiSourceLeavesRegisterAndPaymentToTheServer() {
        // Set after init, so the flag is read when the events arrive.
        meta.putBoolean("isGdtApiSource", true);
        postRegisterAndPayment(7);
        assertTrue(GDTAction.loggedActions().isEmpty());
    }

    @Test
    public void loginSendsTheRawUserIdOnlyOnPlatforms2And295() {
        // Platform 7 must get the SHA-256 of the user id, and platform 295 the raw id; index 2
        // holds the user id.
        meta.putInt("btplatformId", 7);
        OnePluginBus.INSTANCE.post(new LoginVerifiedSuccessEvent("u1", "phone", "9.0", "zc", "open"));
        meta.putInt("btplatformId", 295);
        OnePluginBus.INSTANCE.post(new LoginVerifiedSuccessEvent("u1", "phone", "9.0", "zc", "open"));

        List<String[]> actions = GDTAction.loggedActions();
        assertEquals("LOGIN", actions.get(0)[0]);
        assertEquals(EncryptUtils.sha256("u1"), actions.get(0)[2]);
        assertEquals("u1", actions.get(1)[2]);
    }
}
