/*
 * Runs LoganHelper's upload of the day's log against a local LoganServer and checks what reaches
 * it and what the external listener reports. Each test starts from the same setup: the process
 * name and meta-data ids in place, the last upload time cleared, a fresh BtLoganManager, and the
 * helper pointed at the server and initialised. Results arrive as (code, msg, taskId) triples:
 * code 0 is success, and -1 is a failure whose msg is a string resource. The tests cover a
 * successful upload with its headers and task id, the device code header and minimum interval
 * after consent, and the failure when no log file exists.
 */
package com.garvobex.onesdk.frame.logan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.garvobex.logan.R;
import com.garvobex.logan.sdk.BtLoganManager;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.jalsania.sdk.common.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.servers.LoganServer;

@RunWith(RobolectricTestRunner.class)
public class LoganHelperTest {
    /**
     * A thread-safe list, so reports added from any thread are seen by the polling loop in
     * awaitResult.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private LoganServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a device names the main process after the package; Robolectric leaves it null
        app.getApplicationInfo().processName = app.getPackageName();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // These two ids form the oneid header checked below: 708 followed by 2 gives "7082".
        meta.putInt("garvobexId", 708);
        meta.putInt("btplatformId", 2);
        // the preferences object outlives a test; no upload happened before this one
        SPUtils.getInstance(app).put("sp_key_last_upload_time", 0L);
        // BtLoganManager is a process singleton: each test starts from a new one
        Field instance = BtLoganManager.class.getDeclaredField("instance");
        // The field is private and static, so access is forced and null is passed as the receiver.
        instance.setAccessible(true);
        instance.set(null, null);
        // The 5 given here comes back in the time-limit refusal message of the consent test.
        server = new LoganServer(5);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoganHelper helper = LoganHelper.getInstance();
        // Every report is kept as {code, msg, taskId} in arrival order, for awaitResult to take
        // one at a time.
        helper.setExternalLoganListener((code, msg, taskId) -> results.add(new Object[]{code, msg, taskId}));
        helper.setServerUrl(server.url());
        helper.init(app);
    }

    @After
    public void tearDown() {
        LoganHelper.getInstance().unbindSdkLogSink();
        server.stop();
    }

    /**
     * Waits up to 20 seconds for the next report. Each pass runs the main looper so posted
     * callbacks fire, then sleeps 20 ms. It removes and returns the oldest report, so two calls in
     * a row see two different reports.
     */
    private Object[] awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results.remove(0);
    }

    @Test
    public void uploadSendsTheDaysLogToTheServer() throws Exception {
        // Writes one line through each log path, so the upload body can be checked for both.
        LoganHelper.getInstance().logSDK("sdk line");
        LoganHelper.getInstance().logUnity("unity line");
        LoganHelper.getInstance().upload(activity, "user-7", true);

        Object[] result = awaitResult();
        assertEquals(0, result[0]);
        // The result is also shown in an alert dialog whose message holds the task id after a
        // full-width colon.
        CharSequence shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertTrue(shown.toString().contains("ID：" + result[2]));
        assertEquals(1, server.uploads().size());
        LoganServer.Upload upload = server.uploads().get(0);
        assertTrue(upload.text.contains("sdk line"));
        assertTrue(upload.text.contains("unity line"));
        assertEquals("user-7", upload.headers.get("userid"));
        // the Logan id is the digits of the game id then the platform id
        assertEquals("7082", upload.headers.get("oneid"));
        // The task id is the gameid header, the filedate header and a trailing 1, joined by
        // dashes.
        assertEquals(upload.headers.get("gameid") + "-" + upload.headers.get("filedate") + "-1", result[2]);
    }

    @Test
    public void afterConsentUploadsCarryTheDeviceCodeAndTheServersIntervalApplies() throws Exception {
        // Going through the launcher's policy agreement and permission confirmation records
        // consent; after that, uploads carry the device code.
        PermissionHelperActivity launcher = Robolectric.buildActivity(PermissionHelperActivity.class).setup().get();
        launcher.findViewById(ResourceUtil.getId(launcher, "bt_btn_policy_agree")).performClick();
        launcher.findViewById(ResourceUtil.getId(launcher, "bt_btn_permission_confirm")).performClick();
        // The result is fed back with request code 900 and empty arrays, so no permission is
        // listed in it.
        launcher.onRequestPermissionsResult(900, new String[0], new int[0]);
        LoganHelper.getInstance().upload(activity, "user-7", false);
        assertEquals(0, awaitResult()[0]);
        assertEquals(DeviceCodeUtil.getDeviceCode(activity), server.uploads().get(0).headers.get("imei"));
        // The last upload time may be saved after the listener has reported, so the test polls for
        // up to 5 seconds until it is non-zero before trying again.
        long end = System.currentTimeMillis() + 5000;
        while (SPUtils.getInstance(activity).getLong("sp_key_last_upload_time") == 0) {
            assertTrue("upload time not saved", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        // A second upload inside the interval is refused: the code is -1, the message is the
        // time-limit string formatted with 5, and the server still holds only one upload.
        LoganHelper.getInstance().upload(activity, "user-7", false);
        Object[] refused = awaitResult();
        assertEquals(-1, refused[0]);
        assertEquals(String.format(activity.getString(R.string.bt_logan_upload_fail_time_limit), 5), refused[1]);
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void dayWithoutALogFailsAfterTheRetries() throws Exception {
        // Unbinds the sink first, then empties the BtLoganFile folder under the external files
        // dir, so the day has no log to send.
        LoganHelper.getInstance().unbindSdkLogSink();
        File dir = new File(activity.getExternalFilesDir(null), "BtLoganFile");
        // The folder must already exist here, since listFiles returns null for a missing one.
        for (File file : dir.listFiles()) {
            assertTrue(file.delete());
        }
        LoganHelper.getInstance().upload(activity, "user-7", false);

        Object[] result = awaitResult();
        assertEquals(-1, result[0]);
        // The failure is reported with the common failure string, and nothing reaches the server.
        assertEquals(activity.getString(R.string.bt_logan_upload_fail_common), result[1]);
        assertEquals(0, server.uploads().size());
    }
}
