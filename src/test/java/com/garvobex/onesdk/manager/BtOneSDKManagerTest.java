/*
 * End-to-end tests that drive the SDK through IBtOneSdkAllManager against OneSdkServer. setUp
 * starts the server with "BETA-1" as its accepted activation code, points all three server-url
 * metadata keys at it, and builds a live activity. The init() and login() helpers wait for "onInit
 * 0" and "onLogin 0" and then clear the recorded calls. After that, each test's await on a
 * non-empty list matches only the callback it triggers itself. await() idles the main looper until
 * its condition holds or 10 s pass. tearDown lets running HTTP calls drain before sdkDestroy and
 * stopping the server.
 */
package com.garvobex.onesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.ZCTokenHelper;
import com.garvobex.onesdk.frame.activity.BrowserActivity;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.customer.CustomerV2Activity;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnPrivacyViewListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.ui.ActivateDialog;
import com.garvobex.onesdk.frame.ui.RevokeDialog;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener;
import com.netease.yofun.external.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.servers.OneSdkServer;

/**
 * The SDK as the game drives it: BtOneSDKManager over the hub channel, against the SDK-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BtOneSDKManagerTest {

    /**
     * Created per test in setUp and stopped in tearDown.
     */
    private OneSdkServer server;
    private Activity activity;
    /**
     * One listener per test instance, collecting callbacks as strings such as "onPay -36 unpaid".
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // "BETA-1" is the code the closed-beta test later submits to get its login through.
        server = new OneSdkServer("BETA-1");
        // All three endpoints use the same server, so session, online and account requests can all
        // be seen in server.requests().
        for (String key : new String[]{"bt_one_server_url", "bt_user_online_url", "bt_yd_account_url"}) {
            metaData().putString(key, server.url());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The metadata bundle may be null in Robolectric's ApplicationInfo; creating it makes later
     * putString and putInt calls land in the metadata the SDK reads.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    @After
    public void tearDown() {
        // reports still on their way would fail against a stopped server
        await(() -> OkHttpUtil.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Destroying the SDK before stopping the server resets the shared singleton for the next
        // test.
        IBtOneSdkAllManager.getInstance().sdkDestroy();
        server.stop();
    }

    private void init() {
        SDKInitInfo initInfo = new SDKInitInfo();
        initInfo.setmCtx(activity);
        initInfo.setHideSplash(true);
        BtOneSDKManager.sdkInit(initInfo, listener);
        await(() -> !listener.calls.isEmpty());
        // Code 0 from onInit is success; the tests' helpers fail at once on any other first
        // callback.
        assertEquals("onInit 0", listener.calls.get(0));
        listener.calls.clear();
    }

    private void login() {
        IBtOneSdkAllManager.getInstance().sdkLogin();
        await(() -> !listener.calls.isEmpty());
        assertEquals("onLogin 0", listener.calls.get(0));
        listener.calls.clear();
    }

    @Test
    public void initReportsSuccessAndLoginEndsWithTheServersSession() {
        init();
        assertEquals(0, IBtOneSdkAllManager.getInstance().checkSdkInit());
        login();
        IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
        String userId = sdk.getCurrentUserId();
        assertNotNull(userId);
        // the session id the game gets is the ZC token the server signed for this account
        String token = listener.login.btSessionId;
        // The session id must have three dot-separated segments and must equal the token the SDK
        // keeps.
        assertEquals(3, token.split("\\.").length);
        assertEquals(token, sdk.getZcToken());
        assertTrue(sdk.isValidZcToken());
        // The openId must be exactly 32 characters long.
        assertEquals(32, listener.login.openId.length());
        assertTrue(server.requests().contains("/login/getSession"));
    }

    @Test
    public void payCreatesTheOrderAndReportsTheUnpaidAnswer() {
        init();
        login();
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setMoney(6.5);
        pay.setGoodsId("gem_60");
        pay.setProductName("60 gems");
        pay.setRoleId("r1");
        IBtOneSdkAllManager.getInstance().sdkPay(pay);
        await(() -> !listener.calls.isEmpty());
        // Without a payment from the hub, the order is still created and pay reports -36 with the
        // message "unpaid".
        assertEquals("onPay -36 unpaid", listener.calls.get(0));
        assertEquals(1, server.orders().size());
        JsonObject order = server.orders().get(0);
        // Delta 0 demands the exact amount 6.5 to reach the order.
        assertEquals(6.5, order.get("money").getAsDouble(), 0);
        assertEquals("gem_60", order.get("goodsId").getAsString());
    }

    @Test
    public void aPaidOrderIsReportedAsPaid() throws Exception {
        // the hub stand-in answers unpaid; only a test turns its payment on
        Field paid = Api.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            init();
            login();
            SDKPaymentInfo pay = new SDKPaymentInfo();
            pay.setMoney(1);
            pay.setGoodsId("gem_10");
            IBtOneSdkAllManager.getInstance().sdkPay(pay);
            await(() -> !listener.calls.isEmpty());
            // Code 0 together with the SDK's success message.
            assertEquals("onPay 0 支付成功", listener.calls.get(0));
        } finally {
            paid.set(null, false);
        }
    }

    @Test
    public void aRefusedOrderReportsTheServersReason() {
        init();
        login();
        SDKPaymentInfo pay = new SDKPaymentInfo();
        // No money is set, so the server refuses the order, and its reason comes back as the
        // message with -36.
        pay.setGoodsId("gem_0");
        IBtOneSdkAllManager.getInstance().sdkPay(pay);
        await(() -> !listener.calls.isEmpty());
        assertEquals("onPay -36 money must be positive", listener.calls.get(0));
    }

    @Test
    public void payBeforeLoginIsRefusedWithoutAnOrder() {
        init();
        IBtOneSdkAllManager.getInstance().sdkPay(new SDKPaymentInfo());
        await(() -> !listener.calls.isEmpty());
        assertEquals("onPay -36 请先登录", listener.calls.get(0));
        // The refusal happens before any order request reaches the server.
        assertFalse(server.requests().contains("/pay/v2/addOrder"));
    }

    @Test
    public void roleReportsReachTheServer() {
        init();
        login();
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel(1);
        role.setServerId("s1");
        role.setServerName("server 1");
        IBtOneSdkAllManager.getInstance().createRole(role);
        IBtOneSdkAllManager.getInstance().enterGame(role);
        // Two role uploads are expected, one each for createRole and enterGame, together with the
        // enterGame report.
        await(() -> server.requests().contains("/online/activity/enterGame")
                && server.requests().stream().filter("/risk/roleUpload"::equals).count() == 2);
    }

    @Test
    public void logoutAndExitReportThroughTheListener() throws InterruptedException {
        init();
        login();
        IBtOneSdkAllManager.getInstance().sdkLogout();
        await(() -> !listener.calls.isEmpty());
        assertEquals("onLogout 0", listener.calls.get(0));
        // Logout clears the stored token to an empty string.
        assertEquals("", IBtOneSdkAllManager.getInstance().getZcToken());
        listener.calls.clear();
        IBtOneSdkAllManager.getInstance().sdkExit();
        await(() -> !listener.calls.isEmpty());
        assertEquals("onExit 0", listener.calls.get(0));

        // a logout the game posts from its own thread right before it destroys the SDK is dropped
        Thread game = new Thread(() -> {
            IBtOneSdkAllManager.getInstance().sdkLogout();
            IBtOneSdkAllManager.getInstance().sdkDestroy();
        });
        game.start();
        // join makes both calls finish before the main looper drains what the logout posted; the
        // test passes as long as that drain throws nothing.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWithoutAnActivityIsRefused() {
        // No activity is set in the init info, so no callback arrives and checkSdkInit reports -1.
        BtOneSDKManager.sdkInit(new SDKInitInfo(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.calls.isEmpty());
        assertEquals(-1, IBtOneSdkAllManager.getInstance().checkSdkInit());
    }

    @Test
    public void closedBetaLoginWaitsForAValidActivationCode() {
        // a closed-beta build: the manifest says so, and every request carries it
        metaData().putInt("cbtVersion", 1);
        // The in-memory DeviceProperties value is set as well as the manifest one; the finally
        // block restores both so later tests run as non-beta builds.
        DeviceProperties.getInstance().cbtVersion = 1;
        try {
            init();
            IBtOneSdkAllManager.getInstance().sdkLogin();
            await(() -> ShadowDialog.getLatestDialog() instanceof ActivateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Taking the toast count first lets the await below wait for a toast that is newer
            // than any earlier one.
            int toasts = ShadowToast.shownToastCount();
            submitCode(dialog, "WRONG");
            // wait for what the app does with the server's answer: its toast
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertTrue(listener.calls.isEmpty());
            assertTrue(dialog.isShowing());
            // The wrong code leaves the dialog open, sends no login callback and shows the
            // invalid-code toast.
            assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
            submitCode(dialog, "BETA-1");
            await(() -> !listener.calls.isEmpty());
            assertEquals("onLogin 0", listener.calls.get(0));
            assertEquals(3, listener.login.btSessionId.split("\\.").length);
            assertFalse(dialog.isShowing());
        } finally {
            metaData().remove("cbtVersion");
            DeviceProperties.getInstance().cbtVersion = 0;
        }
    }

    /**
     * Types the code into the dialog's field and clicks commit, as a player would.
     */
    private static void submitCode(Dialog dialog, String code) {
        Application app = RuntimeEnvironment.getApplication();
        EditText edit = dialog.findViewById(ResourceUtil.getId(app, "edittext_activate_code"));
        edit.setText(code);
        dialog.findViewById(ResourceUtil.getId(app, "button_activate_commit")).performClick();
    }

    @Test
    public void anAccountPutIntoDeletionByThePageGetsTheRevokeDialogAtItsNextLogin() throws Exception {
        init();
        login();
        IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
        sdk.goToAccountDeletion();
        // the deletion page: it reads the user through the bridge, posts its action, then logs out
        ActionResultListener page = BrowserActivity.getActionResultListener();
        // The bridge's getUserInfoV2 action returns JSON whose zcToken field is the current
        // session token.
        String token = JsonParser.parseString(page.getAction("getUserInfoV2", "", null)).getAsJsonObject().get("zcToken").getAsString();
        // The deletion request is posted directly and synchronously on the SDK's own OkHttp
        // client, so the server has marked the account before the logout below.
        RequestBody body = RequestBody.create("{\"zcToken\":\"" + token + "\"}", MediaType.get("application/json"));
        OkHttpUtil.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/platform-account/close/apply").post(body).build()).execute().close();
        page.callAction("logout", "", null);
        await(() -> listener.calls.contains("onLogout 0"));
        listener.calls.clear();

        sdk.sdkLogin();
        // The next login stops at the revoke dialog instead of calling onLogin.
        await(() -> ShadowDialog.getLatestDialog() instanceof RevokeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        TextView content = dialog.findViewById(ResourceUtil.getId(app, "bt_revoke_content_tv"));
        // The dialog text must carry the deletion-application wording.
        assertTrue(content.getText().toString().contains("申请注销"));
        assertTrue(listener.calls.isEmpty());
        // revoking the deletion lets the login through
        dialog.findViewById(ResourceUtil.getId(app, "bt_revoke_confirm_btn")).performClick();
        await(() -> !listener.calls.isEmpty());
        assertEquals("onLogin 0", listener.calls.get(0));
    }

    @Test
    public void closingThePrivacyPageIsReported() {
        init();
        List<String> closed = new ArrayList<>();
        IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
        sdk.registerViewListener(new OnPrivacyViewListener() {
            @Override
            public void closePrivacyView() {
                closed.add("privacy");
            }

            @Override
            public void closeProtocolView() {
                closed.add("protocol");
            }
        });
        sdk.showPrivacyView();
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy page is started for a result, which supplies the request code handed back
        // below.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), page.intent.getComponent().getClassName());
        // A cancelled result under that request code is reported as a privacy close, not a
        // protocol close.
        sdk.onActivityResult(activity, page.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("privacy"), closed);
    }

    @Test
    public void webScreensOpenInAppOrInTheExternalBrowser() {
        init();
        IBtOneSdkAllManager sdk = IBtOneSdkAllManager.getInstance();
        // false opens the in-app BrowserActivity with the URL carried by a BrowserBuilder extra;
        // true, further down, sends an ACTION_VIEW intent to an outside browser.
        sdk.openBrowser("https://example.org/a", false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), inApp.getComponent().getClassName());
        BrowserBuilder builder = inApp.getParcelableExtra("browser_builder");
        assertEquals("https://example.org/a", builder.getUrl());
        sdk.openBrowser("https://example.org/b", true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/b", external.getDataString());
        sdk.openIntelligentCustomer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CustomerV2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zcTokenIsRenewedBeforeItRunsOut() {
        init();
        login();
        String first = IBtOneSdkAllManager.getInstance().getZcToken();
        // Advancing the main looper's clock by one token lifetime must fire the renewal, so the
        // token changes before it runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(OneSdkServer.TOKEN_TTL_SECONDS));
        await(() -> server.requests().contains("/common/renewZcToken")
                && !first.equals(IBtOneSdkAllManager.getInstance().getZcToken()));
        assertTrue(IBtOneSdkAllManager.getInstance().isValidZcToken());
        // validity follows the server's clock: by a clock a lifetime ahead the token has run out
        ZCTokenHelper.setTimeDiff(OneSdkServer.TOKEN_TTL_SECONDS * 1000);
        boolean validAhead = IBtOneSdkAllManager.getInstance().isValidZcToken();
        ZCTokenHelper.setTimeDiff(0);
        assertFalse(validAhead);
    }

    private static void await(BooleanSupplier condition) {
        // Ten-second limit, checked each 10 ms pass after idling the main looper so posted
        // callbacks run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Records every OnSDKListener callback as a string; onLogin also keeps its info for token and
     * openId checks.
     */
    private static class Listener implements OnSDKListener {
        final List<String> calls = new ArrayList<>();
        LoginResultInfo login;

        @Override
        public void onInit(int code, String msg) {
            calls.add("onInit " + code);
        }

        @Override
        public void onLogin(LoginResultInfo info, int code) {
            login = info;
            calls.add("onLogin " + code);
        }

        @Override
        public void onLogout(int code, String msg) {
            calls.add("onLogout " + code);
        }

        @Override
        public void onPay(int code, String msg) {
            calls.add("onPay " + code + " " + msg);
        }

        @Override
        public void onExit(int code, String msg) {
            calls.add("onExit " + code);
        }
    }
}
