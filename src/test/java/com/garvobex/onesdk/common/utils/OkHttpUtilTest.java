/*
 * Exercises OkHttpUtil against a loopback server: a JSON POST parsed into Result and logged, a tip
 * in the answer opening an alert dialog, the layout of tip buttons, and the switch to a backup
 * host after a failed request. setUp clears the OkHttpUtil and HostUtil singletons so each test
 * builds its client and host table after its own meta-data changes, and tearDown clears them
 * again. Callbacks are awaited by running the main looper through awaitMain. resetSingleton and
 * metaData are also used by HostUtilTest.
 */
package com.garvobex.onesdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvobex.onesdk.common.entity.HttpErrorResponseEnum;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    /**
     * Target type for parsed answers; its fields take the code and msg keys of the JSON body.
     */
    public static class Result {
        int code;
        String msg;
    }

    private LoopbackServer server;
    private Application app;
    private final List<Object> responses = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    /**
     * Only records results; the assertions read both lists after awaitMain returns.
     */
    private final OkHttpCallBack<Object> callBack = new OkHttpCallBack<Object>() {
        @Override
        public void onResponse(Object response) {
            responses.add(response);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            failures.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        resetSingleton(OkHttpUtil.class, "mInstance");
        resetSingleton(HostUtil.class, "instance");
        server = new LoopbackServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Later tests start from a new client on the main hosts.
        resetSingleton(OkHttpUtil.class, "mInstance");
        resetSingleton(HostUtil.class, "instance");
    }

    /**
     * Sets a static field to null by reflection, so the class's getInstance builds a new object on
     * its next call.
     */
    static void resetSingleton(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The manifest meta-data Bundle as Robolectric holds it; values put here are seen by code that
     * reads the application's meta-data afterwards.
     */
    static Bundle metaData(Application app) throws Exception {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Waits at most 5 s. Each round runs the queued main-looper tasks, then sleeps 10 ms so
     * network threads can move on; a last idle runs anything posted after the condition turned
     * true or the time ran out.
     */
    static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestToOneServerUrlHandsParsedDataToCallBack() throws Exception {
        List<String> bodies = new ArrayList<>();
        server.handle("/api/login", req -> {
            bodies.add(req.text());
            return LoopbackServer.json(200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        // Points the one-server base at the loopback server plus /api, so
        // getOneServerUrl("/login") reaches the handler registered above.
        metaData(app).putString("bt_one_server_url", server.url() + "/api");

        String url = HostUtil.getInstance().getOneServerUrl("/login");
        OkHttpUtil.getInstance().postJsonDataAsyn(url, "{\"userId\":\"u1\"}", callBack, Result.class);
        // Either list filling ends the wait, so a failure still lets the assertions run and show
        // it.
        awaitMain(() -> !responses.isEmpty() || !failures.isEmpty());

        assertEquals(server.url() + "/api/login", url);
        // The server saw one body, the JSON sent unchanged.
        assertEquals("[{\"userId\":\"u1\"}]", bodies.toString());
        Result result = (Result) responses.get(0);
        assertEquals(0, result.code);
        assertEquals("ok", result.msg);
        // The request and its answer are logged with their bodies.
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.append(item.msg).append('\n');
        }
        // Request lines start with --> POST and the URL; the answer line starts with <-- and its
        // status.
        assertTrue(logs.toString(), logs.indexOf("--> POST " + url) >= 0);
        assertTrue(logs.indexOf("{\"userId\":\"u1\"}") >= 0);
        assertTrue(logs.indexOf("<-- 200") >= 0);
    }

    @Test
    public void serverTipOpensAlertDialogAndCloseButtonHidesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tip dialog needs an activity held by ContextBaseUtil.
        ContextBaseUtil.getInstance().setActivity(activity);
        // Code 0 with a tip object: a success that also carries a dialog with a title and content
        // but no buttons.
        server.handle("/tip", req -> LoopbackServer.json(200,
                "{\"code\":0,\"tip\":{\"dialog\":{\"title\":\"维护通知\",\"content\":\"服务器维护中\"}}}"));

        OkHttpUtil.getInstance().getJsonDataAsyn(server.url() + "/tip", callBack, Result.class);
        awaitMain(() -> !responses.isEmpty() || !failures.isEmpty());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_title_tv"));
        assertEquals("维护通知", title.getText().toString());
        // No buttons sent: a single middle button closes the tip.
        TextView close = dialog.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_mid_btn"));
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertFalse(dialog.isShowing());
        // The answer still reaches the callback once; the tip is shown on top of it.
        assertEquals(1, responses.size());
    }

    @Test
    public void twoTipButtonsGoLeftAndRightAndAnAddressButtonOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().setActivity(activity);
        // Parses the tip directly, with no request; the first button closes and the second opens
        // an address.
        HttpTipUtil.parseJsonData("{\"tip\":{\"dialog\":{\"title\":\"更新\",\"content\":\"有新版本\",\"buttons\":["
                + "{\"text\":\"稍后\",\"action\":{\"type\":\"close\"}},"
                + "{\"text\":\"前往\",\"action\":{\"type\":\"url\",\"data\":\"https://update.example/\"}}]}}}");
        // The dialog is shown through the main looper, so it is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // With two buttons the middle one is hidden, the first going left and the second right.
        assertEquals(View.GONE, dialog.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_mid_btn")).getVisibility());
        // The right button has the url action: it closes the dialog and starts an ACTION_VIEW
        // intent for its data.
        dialog.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_right_btn")).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://update.example/", opened.getDataString());
    }

    @Test
    public void failuresSwitchToBackupHostThenReportRepeatedly() throws Exception {
        // A 500 answer makes each request to /down fail.
        server.handle("/down", req -> LoopbackServer.json(500, "{}"));
        // Read before any failure, so this is the main host.
        String mainUrl = HostUtil.getInstance().getOneServerUrl("/init");

        OkHttpUtil.getInstance().getJsonDataAsyn(server.url() + "/down", callBack, Result.class);
        awaitMain(() -> failures.size() == 1);
        // One failure is enough to move the one-server host to the backup.
        String backupUrl = HostUtil.getInstance().getOneServerUrl("/init");

        OkHttpUtil.getInstance().getJsonDataAsyn(server.url() + "/down", callBack, Result.class);
        awaitMain(() -> failures.size() == 2);

        assertTrue(mainUrl, mainUrl.startsWith("https://oneserver.example/"));
        assertTrue(backupUrl, backupUrl.startsWith("https://oneserver-backup.example/"));
        // The first failure is reported with the NORMAL code.
        assertEquals(HttpErrorResponseEnum.NORMAL.code, (int) failures.get(0));
        // A second failure within 30 s on the backup host stays there.
        assertEquals(HttpErrorResponseEnum.REPEATEDLY.code, (int) failures.get(1));
        assertEquals(backupUrl, HostUtil.getInstance().getOneServerUrl("/init"));
    }
}
