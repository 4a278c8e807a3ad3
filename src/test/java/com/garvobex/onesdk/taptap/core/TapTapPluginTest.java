package com.garvobex.onesdk.taptap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.event.oaid.GetOaidSuccessEvent;
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The TapTap plug-in as the app joins it: registered on the bus from the manifest, driven by the
 * events the SDK posts.
 */
@RunWith(RobolectricTestRunner.class)
public class TapTapPluginTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().setActivity(activity);
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("btTaptapClientId", "client-1");
        meta.putString("btTaptapClientToken", "token-1");
        TapTapHelper.INSTANCE.setInit(false);
        TapTapLogin.logout();
    }

    private void startGame() {
        OnePluginBus.INSTANCE.post(new OnPermissionRequiredEvent(true, true, activity));
    }

    @Test
    public void permissionStepInitialisesTapTapFromConfigAndFlushesEarlyOaid() {
        OnePluginBus.INSTANCE.post(new GetOaidSuccessEvent("oaid-early"));
        assertFalse(TapTapEvent.loggedEvents().contains("setOAID oaid=oaid-early"));

        startGame();

        assertTrue(TapTapHelper.INSTANCE.isInit());
        assertEquals("client-1", TapTapSdk.getOptions().getClientId());
        assertEquals(BtParamUtil.getCoChannelId(activity) + "_" + BtParamUtil.getBtChannelId(activity),
                TapTapSdk.getEventOptions().getChannel());
        assertTrue(TapTapEvent.loggedEvents().contains("setOAID oaid=oaid-early"));
    }

    @Test
    public void purchaseEventReachesTapDbOnlyAfterInit() {
        OnePluginBus.INSTANCE.post(payment("order-early"));
        startGame();
        OnePluginBus.INSTANCE.post(payment("order-1"));

        String log = TapTapEvent.loggedEvents().toString();
        assertFalse(log.contains("order-early"));
        assertTrue(log.contains("purchase orderId=order-1 productName=gems amount=600 currency=CNY payChannel=wx"));
    }

    private static AdPaymentSuccessEvent payment(String orderId) {
        return new AdPaymentSuccessEvent(orderId, 600, "60", "gems", "g1", "wx", "p1", "3.73.11", 0, "t", "b");
    }

    @Test
    public void loginReturnsTheTapTapAccountAndReusesIt() {
        startGame();
        List<TapTapLoginResult> results = new ArrayList<>();
        TapTapLoginHelper.LoginCallback callback = results::add;

        TapTapLoginHelper.INSTANCE.login(activity, callback);
        TapTapLoginHelper.INSTANCE.login(activity, callback);

        assertEquals(TapTapLoginResult.Status.SUCCESS, results.get(0).getStatus());
        assertTrue(results.get(0).getOpenId().length() > 0);
        assertEquals("mac", results.get(0).getTokenType());
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void cancellingTheUpdateReachesTheListener() {
        List<String> cancels = new ArrayList<>();
        TapTapUpdateHelper.INSTANCE.updateGame(activity, () -> cancels.add("cancel"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cancels.size());
    }
}
