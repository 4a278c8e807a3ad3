/*
 * Tests MainActivity as host of the Unity player and as the receiver of the results that the
 * Unity-facing wraps rely on. Messages bound for Unity are read back from
 * UnityPlayer.sentMessages, where the third element of each is a JSON payload filtered by msgkey.
 * Permission tests start a request through PermissionUtilWrap, read what the activity asked for,
 * then call onRequestPermissionsResult. They expect one key_permission_result per permission: 0
 * when granted, -1 when denied. Other tests check that scanner results are forwarded, and that
 * back closes an open web overlay before it lets the activity finish.
 */
package com.jalsania.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.agconnect.AGConnectInstance;
import com.jalsania.android.qrcode.scanner.QRCodeScannerWrap;
import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.wrap.OneSDKWrap;
import com.jalsania.wrap.PermissionUtilWrap;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the main looper first so that messages posted there are sent, then keeps in send order
     * only the payloads whose msgkey equals key.
     */
    private static List<JSONObject> messages(String key) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> list = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            JSONObject json = new JSONObject(m[2]);
            if (key.equals(json.optString("msgkey"))) {
                list.add(json);
            }
        }
        return list;
    }

    @Test
    public void hostsTheUnityPlayerAndStartsPushAndNotifications() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A parent shows that the player view was attached to the layout during setup.
        assertTrue(activity.mUnityPlayer.getParent() != null);
        assertTrue(!activity.mUnityPlayer.isPaused());
        // Setup is expected to have initialized both the push service and the app connect
        // instance.
        assertTrue(JPushInterface.isInitialized());
        assertTrue(AGConnectInstance.getInstance() != null);
        // Pausing the activity must pause the player too.
        controller.pause();
        assertTrue(activity.mUnityPlayer.isPaused());
    }

    @Test
    public void unityPermissionRequestsReportTheUsersAnswer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops messages sent during setup, so result indexes start at the first request below.
        UnityPlayer.clearSentMessages();
        PermissionUtilWrap.requestPermission("{\"permission\":\"CAMERA\",\"requestCode\":5}");
        // The permissions the activity actually requested are passed back unchanged, so each
        // result pairs with the same name.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(5, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        PermissionUtilWrap.requestPermission("{\"permission\":\"RECORD_AUDIO\",\"requestCode\":6}");
        asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The second request is denied, and its result follows the first one in the message list.
        activity.onRequestPermissionsResult(6, asked, new int[]{PackageManager.PERMISSION_DENIED});
        List<JSONObject> results = messages("key_permission_result");
        assertEquals(5, results.get(0).getInt("requestCode"));
        assertEquals(0, results.get(0).getInt("statusCode"));
        assertEquals(6, results.get(1).getInt("requestCode"));
        // Denied maps to -1, where granted mapped to 0.
        assertEquals(-1, results.get(1).getInt("statusCode"));
    }

    @Test
    public void aGrantedPermissionBesideAPlainRefusalOpensNoSettings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.clearSentMessages();
        // Two permissions in one comma-separated request, with request code 14.
        PermissionUtilWrap.requestPermission("{\"permission\":\"READ_CALENDAR,WRITE_CALENDAR\",\"requestCode\":14}");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // refused without "don't ask again": the system would explain it next time
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true);
        // Read is granted and write is denied in one answer, giving two results in the same order.
        activity.onRequestPermissionsResult(14, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        List<JSONObject> results = messages("key_permission_result");
        assertEquals(0, results.get(0).getInt("statusCode"));
        assertEquals(-1, results.get(1).getInt("statusCode"));
        // the last screen started is still the system's request, not the settings dialog
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).peekNextStartedActivity().getAction());
    }

    @Test
    public void aV2RequestDeniedForGoodOffersTheSettingsWithItsTips() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.clearSentMessages();
        // The V2 request carries its own texts: a tip shown before asking, and a title and message
        // for the permanently denied case.
        PermissionUtilWrap.requestPermissionV2("{\"permission\":\"CAMERA\",\"requestCode\":8,\"preRequestTips\":\"To scan codes\","
                + "\"permanentlyDeniedTitle\":\"Camera off\",\"permanentlyDeniedTips\":\"Allow it in settings\"}");
        // Lets the dialog shown before the system request appear, so its positive button can be
        // pressed to go on to the request.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // No rationale flag is set for CAMERA, so this denial reads as permanent, which leads to
        // the settings dialog.
        activity.onRequestPermissionsResult(8, asked, new int[]{PackageManager.PERMISSION_DENIED});
        List<JSONObject> results = messages("key_permission_result");
        // Exactly one result is reported, even though a settings dialog follows.
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getInt("statusCode"));
        // The settings dialog lives in a holder activity that was started for result, so building
        // that activity from the captured intent brings the dialog up.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // Title and message come from the permanentlyDeniedTitle and permanentlyDeniedTips of the
        // request.
        assertEquals("Camera off", ((TextView) settings.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Allow it in settings", ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void activityResultsArePassedOnToTheScanner() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.clearSentMessages();
        // Any action will do; only the request code ties the result to the scanner.
        Intent scan = new Intent("com.example.SCAN");
        activity.startActivityForResult(scan, QRCodeScannerWrap.REQUEST_CODE);
        // The scanned text travels under the scanner's result extra. The activity must pass it to
        // the scanner wrap, which reports it to Unity under KEY_QRCODE_SCAN.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(QRCodeScannerWrap.EXTRA_RESULT, "pc-login"));
        assertEquals("pc-login", messages(QRCodeScannerWrap.KEY_QRCODE_SCAN).get(0).getString("result"));
    }

    @Test
    public void backClosesTheOpenOverlayAndRunsTheExitFlowOnlyWithNoneOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SDK wrap is initialized and the looper idled before the baseline count, so views
        // added by init are part of the baseline.
        OneSDKWrap.init("{\"isHideSplash\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Each overlay must add exactly one child to the decor view, and back must remove it
        // again.
        int views = decor.getChildCount();
        // Three ways to open a web overlay: the Unity web bridge, the in-app browser with its
        // navigation bar hidden, and the community page.
        Runnable[] opens = {
                () -> UnityWebBridge.openWebView("{\"url\":\"https://example.test/unity\"}"),
                () -> OneSDKWrap.openBrowserV2("{\"url\":\"https://example.test/v2\",\"useExternalBrowser\":false,\"hideNavBar\":true}"),
                () -> OneSDKWrap.openCommunity("{\"url\":\"https://example.test/community\"}")};
        for (Runnable open : opens) {
            open.run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(views + 1, decor.getChildCount());
            // Back with an overlay open removes it and keeps the activity running.
            pressBack(activity);
            assertEquals(views, decor.getChildCount());
            assertFalse(activity.isFinishing());
        }
        // With no overlay left, back runs the exit flow and the activity finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // A full press, down then up, as a hardware key delivers it; idling afterwards runs
        // anything the handlers posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
