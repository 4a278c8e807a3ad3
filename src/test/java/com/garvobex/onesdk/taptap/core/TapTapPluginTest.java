/*
 * Checks the TapTap plug-in end to end under Robolectric, with its settings read from the
 * package's meta-data and its work started by events posted on the plug-in bus. Each test starts
 * from the state setUp builds: a fresh activity, client id and token in meta-data, TapTap's init
 * flag cleared and no logged-in account. startGame writes the consent time and builds the
 * permission activity, which is the step that initialises TapTap. After that step, the tests check
 * what TapTap was handed: the options, an OAID posted earlier, purchases made after init, login
 * results and the update dialog's cancel path.
 */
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
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.netease.yofun.external.Api;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.servers.AdReportServer;
import stubs.servers.OneSdkServer;

/**
 * The TapTap plug-in as the app joins it: registered on the bus from the manifest, driven by the
 * events the SDK posts.
 */
@RunWith(RobolectricTestRunner.class)
public class TapTapPluginTest {

    /**
     * Rebuilt before every test; metaData() reaches the package info through this activity's
     * package manager.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // a new process holds no activity until the app's own start sets one
        ContextBaseUtil.getInstance().setActivity(null);
        // The activity must exist before metaData(), which needs its package manager and package
        // name.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in reads the client id and token from this bundle when it initialises, so they
        // have to be set before startGame; the test below expects "client-1" back in the options.
        Bundle meta = metaData();
        meta.putString("btTaptapClientId", "client-1");
        meta.putString("btTaptapClientToken", "token-1");
        // The init flag and the login session are static and outlive a test, so they are reset
        // here; otherwise a test could see an earlier test's init or account.
        TapTapHelper.INSTANCE.setInit(false);
        TapTapLogin.logout();
    }

    /** The launcher, with consent given at an earlier launch, posts the permission step and starts the game. */
    private void startGame() {
        // Written before the activity is built, because setup() runs the activity's creation at
        // once and would read the store before a later write.
        SharedPreferencesUtil.setLong(activity, "sdk_config", "policy_agree_time", 1L);
        Robolectric.buildActivity(PermissionHelperActivity.class).setup();
    }

    @Test
    public void permissionStepInitialisesTapTapFromConfigAndFlushesEarlyOaid() {
        // TapTap is not initialised yet, so the next check shows the OAID is held back rather than
        // sent.
        OnePluginBus.INSTANCE.post(new GetOaidSuccessEvent("oaid-early"));
        assertFalse(TapTapEvent.loggedEvents().contains("setOAID oaid=oaid-early"));

        startGame();

        assertTrue(TapTapHelper.INSTANCE.isInit());
        assertEquals("client-1", TapTapSdk.getOptions().getClientId());
        // The event channel joins the two channel ids with an underscore; for example ids "10" and
        // "3" give "10_3".
        assertEquals(BtParamUtil.getCoChannelId(activity) + "_" + BtParamUtil.getBtChannelId(activity),
                TapTapSdk.getEventOptions().getChannel());
        // The OAID posted before init reaches TapTap once init has run.
        assertTrue(TapTapEvent.loggedEvents().contains("setOAID oaid=oaid-early"));
    }

    @Test
    public void eachPaidOrderReachesTapDbOnceWithWhatThePlayerPaidAfterInit() throws Exception {
        OneSdkServer server = new OneSdkServer();
        AdReportServer adReport = new AdReportServer();
        // the ad-report server discounts the first medium's amount (GDT, 7)
        adReport.setAdjustValue("7", 1990);
        Bundle meta = metaData();
        meta.putString("bt_one_server_url", server.url());
        meta.putString("bt_ad_report_url", adReport.url());
        // the hub stand-in answers unpaid; only a test turns its payment on
        Field paid = Api.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        List<String> calls = new ArrayList<>();
        try {
            initSdk(calls);
            IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
            // Order matters: login first, then one payment before TapTap is initialised and one
            // after, so only the second may reach TapTap.
            sdk.sdkLogin();
            awaitCall(calls, "login 0");
            sdk.sdkPay(payment());
            awaitCall(calls, "pay 0");
            startGame();
            sdk.sdkPay(payment());
            awaitCall(calls, "pay 0");

            List<String> purchases = new ArrayList<>();
            for (String event : TapTapEvent.loggedEvents()) {
                if (event.startsWith("purchase")) {
                    purchases.add(event);
                }
            }
            // orders().get(1) is the second order the server created, the one paid after init;
            // money 30 shows up as amount 3000, not the adjusted 1990.
            assertEquals(Collections.singletonList("purchase orderId=" + server.orders().get(1).get("orderId").getAsString()
                    + " productName=gems amount=3000 currency=CNY payChannel=2 properties={}"), purchases);
        } finally {
            // Runs even when an assertion fails, so the static flag, SDK state and both servers
            // don't leak into other tests.
            paid.set(null, false);
            IBtOneSdkAllManager.getInstance().sdkDestroy();
            server.stop();
            adReport.stop();
        }
    }

    /**
     * Pay type 2 becomes payChannel=2 in the purchase event checked above.
     */
    private static SDKPaymentInfo payment() {
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setMoney(30);
        pay.setProductName("gems");
        pay.setGoodsId("g1");
        pay.setPayType(2);
        return pay;
    }

    @Test
    public void loginReturnsTheTapTapAccountAndReusesIt() {
        startGame();
        List<TapTapLoginResult> results = new ArrayList<>();
        // Each result the callback gets is collected in order, so the two login calls give results
        // 0 and 1.
        TapTapLoginHelper.LoginCallback callback = results::add;

        TapTapLoginHelper.INSTANCE.login(activity, callback);
        TapTapLoginHelper.INSTANCE.login(activity, callback);

        assertEquals(TapTapLoginResult.Status.SUCCESS, results.get(0).getStatus());
        assertTrue(results.get(0).getOpenId().length() > 0);
        assertEquals("mac", results.get(0).getTokenType());
        // The second login must give back a result equal to the first, so the account from the
        // first call is reused.
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void updateFromTapTapCancelReachesTheTapTapListener() throws Exception {
        OneSdkServer server = new OneSdkServer("BETA-1");
        metaData().putString("bt_one_server_url", server.url());
        List<String> calls = new ArrayList<>();
        try {
            initSdk(calls);
            IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
            // The listener adds its marker to the same list initSdk records into, so the last
            // entry shows whether it ran.
            sdk.registerTapTapUpdateListener(() -> calls.add("update cancelled"));

            sdk.updateFromTapTap();
            // The dialog is shown through the main looper, so it must be idled before the latest
            // dialog can be fetched.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The negative button is the cancel choice whose callback the listener should get.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("update cancelled", calls.get(calls.size() - 1));
        } finally {
            IBtOneSdkAllManager.getInstance().sdkDestroy();
            server.stop();
        }
    }

    /**
     * Returns the same live Bundle the app reads as its meta-data, so values put into it are seen
     * by code that asks the package manager.
     */
    private Bundle metaData() {
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Runs the SDK's init with the splash hidden and blocks until the listener has reported code
     * 0.
     */
    private void initSdk(List<String> calls) throws InterruptedException {
        SDKInitInfo initInfo = new SDKInitInfo();
        initInfo.setmCtx(activity);
        initInfo.setHideSplash(true);
        BtOneSDKManager.sdkInit(initInfo, new OnSDKListener() {
            public void onInit(int code, String msg) { calls.add("init " + code); }
            public void onLogin(LoginResultInfo info, int code) { calls.add("login " + code); }
            public void onLogout(int code, String msg) { }
            public void onPay(int code, String msg) { calls.add("pay " + code); }
            public void onExit(int code, String msg) { }
        });
        awaitCall(calls, "init 0");
    }

    /** Runs the main looper until the last call the listener got is the given one, then forgets the calls. */
    private static void awaitCall(List<String> calls, String expected) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds; the loop ends as soon as any
        // call is recorded, then the assertion compares the last one.
        for (int i = 0; i < 1000 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, calls.get(calls.size() - 1));
        // Clearing the list lets the next wait start from empty, so it stops on the next call
        // rather than an old one.
        calls.clear();
    }
}
