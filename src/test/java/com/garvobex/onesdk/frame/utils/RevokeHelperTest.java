/*
 * Robolectric tests of the revoke confirmation dialog, run against a loopback HTTP server whose
 * address is written into the package metadata under the SDK's server-url key. setUp builds a live
 * activity, registers it with ContextBaseUtil and prepares a session with token, user id, account
 * system 2 and state 1. confirm() does the shared work: it installs a handler for the revoke route
 * that records each request body and answers with the given JSON, opens the dialog, clicks
 * confirm, then polls until the outcome settles. The two tests then check the callbacks, the
 * session state, the request fields and the toast.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.servers.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class RevokeHelperTest {

    private final LoopbackServer server = new LoopbackServer();
    /**
     * Parsed request bodies in arrival order, filled by the server handler and read by the tests
     * and the polling loop.
     */
    private final List<JsonObject> bodies = new ArrayList<>();
    /**
     * Callback names in call order, so an assertion like "[confirm]" proves exactly one onConfirm
     * and no onCancel.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private SessionRespData session;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextBaseUtil.getInstance().setActivity(activity);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("bt_one_server_url", server.url());
        session = new SessionRespData();
        session.zcToken = "token-1";
        session.oneUserInfo = new OneUserInfo();
        session.oneUserInfo.userId = "user-1";
        session.oneUserInfo.accountSysId = 2;
        // State 1 is the value before revoking: a successful revoke must set it to 0, and a
        // refusal must leave it at 1.
        session.oneUserInfo.state = 1;
    }

    @After
    public void stop() {
        server.stop();
    }

    private Dialog confirm(String reply) throws InterruptedException {
        server.handle("/platform-account/close/revoke", req -> {
            // Appends take the list's lock because the handler may run off the test thread.
            synchronized (bodies) {
                bodies.add(JsonParser.parseString(req.text()).getAsJsonObject());
            }
            return LoopbackServer.json(200, reply);
        });
        RevokeHelper.showRevokeConfirmDialog(activity, session, new RevokeHelper.RevokeDialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getId(activity, "bt_revoke_confirm_btn")).performClick();
        // Waits at most 250 × 20 ms ≈ 5 s. It keeps looping while no body has arrived, or while
        // the dialog is still open with confirm disabled, meaning the request is still in flight.
        // It stops once the dialog closes (success) or the button is enabled again (refusal).
        // Idling the main looper each pass lets posted callbacks run. On timeout it returns anyway
        // and the assertions fail.
        for (int i = 0; i < 250 && (bodies.isEmpty() || dialog.isShowing() && !confirmEnabled(dialog)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return dialog;
    }

    private boolean confirmEnabled(Dialog dialog) {
        return dialog.findViewById(ResourceUtil.getId(activity, "bt_revoke_confirm_btn")).isEnabled();
    }

    @Test
    public void confirmingCancelsTheDeletionForThisAccountAndClosesTheDialog() throws Exception {
        // Code 0 is the server's success answer.
        Dialog dialog = confirm("{\"code\":0,\"message\":\"ok\"}");

        assertFalse(dialog.isShowing());
        assertEquals("[confirm]", calls.toString());
        assertEquals(0, session.oneUserInfo.state);
        JsonObject body = bodies.get(0);
        // The request is built from the session: accountSysId 2, the user id and the token all
        // come from setUp.
        assertEquals(2, body.get("accountSysId").getAsInt());
        assertEquals("user-1", body.get("platformUserId").getAsString());
        assertEquals("token-1", body.get("zcToken").getAsString());
    }

    @Test
    public void aRefusalKeepsTheDialogOpenAndShowsTheServersMessage() throws Exception {
        // A non-zero code such as 40001 counts as a refusal, and its message is shown as the toast
        // text.
        Dialog dialog = confirm("{\"code\":40001,\"message\":\"refused\"}");

        assertTrue(dialog.isShowing());
        assertTrue(confirmEnabled(dialog));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertEquals(1, session.oneUserInfo.state);
        assertTrue(calls.isEmpty());
    }
}
