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
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.event.oaid.GetOaidSuccessEvent;
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent;
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.manager.BtOneSDKManager;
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
import java.util.Collections;
import java.util.List;

import stubs.servers.OneSdkServer;

/**
 * The TapTap plug-in as the app joins it: registered on the bus from the manifest, driven by the
 * events the SDK posts.
 */
@RunWith(RobolectricTestRunner.class)
public class TapTapPluginTest {

    private Activity activity;

    @Before
    public void setUp() {
        // a new process holds no activity until the app's own start sets one
        ContextBaseUtil.getInstance().setActivity(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("btTaptapClientId", "client-1");
        meta.putString("btTaptapClientToken", "token-1");
        TapTapHelper.INSTANCE.setInit(false);
        TapTapLogin.logout();
    }

    /** The launcher, with consent given at an earlier launch, posts the permission step and starts the game. */
    private void startGame() {
        SharedPreferencesUtil.setLong(activity, "sdk_config", "policy_agree_time", 1L);
        Robolectric.buildActivity(PermissionHelperActivity.class).setup();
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
        OnePluginBus.INSTANCE.post(payment("order-early", 7));
        startGame();
        // one event per enabled ad medium (GDT 7, Toutiao 6), as the SDK posts a paid order
        OnePluginBus.INSTANCE.post(payment("order-1", 7));
        OnePluginBus.INSTANCE.post(payment("order-1", 6));

        String log = TapTapEvent.loggedEvents().toString();
        assertFalse(log.contains("order-early"));
        assertEquals(1, Collections.frequency(TapTapEvent.loggedEvents(),
                "purchase orderId=order-1 productName=gems amount=600 currency=CNY payChannel=wx properties={}"));
    }

    private static AdPaymentSuccessEvent payment(String orderId, int mediaId) {
        return new AdPaymentSuccessEvent(orderId, 600, "60", "gems", "g1", "wx", "p1", "3.73.11", mediaId, "t", "b");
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
    public void updateFromTapTapCancelReachesTheTapTapListener() throws Exception {
        OneSdkServer server = new OneSdkServer("BETA-1");
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("bt_one_server_url", server.url());
        List<String> calls = new ArrayList<>();
        try {
            SDKInitInfo initInfo = new SDKInitInfo();
            initInfo.setmCtx(activity);
            initInfo.setHideSplash(true);
            BtOneSDKManager.sdkInit(initInfo, new OnSDKListener() {
                public void onInit(int code, String msg) { calls.add("init " + code); }
                public void onLogin(LoginResultInfo info, int code) { }
                public void onLogout(int code, String msg) { }
                public void onPay(int code, String msg) { }
                public void onExit(int code, String msg) { }
            });
            for (int i = 0; i < 500 && calls.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("init 0", calls.get(0));
            IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
            sdk.registerTapTapUpdateListener(() -> calls.add("update cancelled"));

            sdk.updateFromTapTap();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("update cancelled", calls.get(calls.size() - 1));
        } finally {
            IBtOneSdkAllManager.getInstance().sdkDestroy();
            server.stop();
        }
    }
}
