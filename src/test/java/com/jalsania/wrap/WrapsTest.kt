/*
 * Runs the Unity-facing wrap objects inside a UnityPlayerActivity. It checks both the values they
 * return and the JSON messages they send to Unity, filtered by msgkey. Each test sets system state
 * through Robolectric shadows (wifi info, audio volume, connectivity, vibrator, alarms and
 * notifications) and then reads the effect back. Some wraps work off the main thread, so tests
 * either idle the main looper or poll until a deadline before asserting. setUp builds a fresh
 * activity and clears the recorded Unity messages, so every test starts with none.
 */
package com.jalsania.wrap

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Vibrator
import com.jalsania.android.qrcode.scanner.QRCodeScannerWrap
import com.jalsania.unity.ImagePickerWrap
import com.jalsania.unity.UnityPlayerActivity
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import pub.devrel.easypermissions.RationaleDialogFragment
import stubs.servers.LoopbackServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The Unity wraps answer with what the code computes, through the Unity stand-in. */
@RunWith(RobolectricTestRunner::class)
class WrapsTest {

    /**
     * Rebuilt before every test, so no state carries over from an earlier activity.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        UnityPlayer.clearSentMessages()
    }

    /**
     * Idles the main looper, parses the third element of each sent message as JSON, and keeps
     * those with the given msgkey in send order.
     */
    private fun messages(key: String): List<JSONObject> {
        shadowOf(Looper.getMainLooper()).idle()
        return UnityPlayer.sentMessages().map { JSONObject(it[2]) }.filter { it.optString("msgkey") == key }
    }

    @Test
    fun wifiSignalAndVolumeReachUnity() {
        // An RSSI of -50 dBm, which the wrap reports as level 4.
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setRssi(-50) }
        shadowOf(activity.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        SignalStrengthWrap.registerSignalStrengthCallback(activity)
        // The RSSI change broadcast makes the registered callback report a reading of type wifi.
        activity.sendBroadcast(Intent(WifiManager.RSSI_CHANGED_ACTION))
        assertEquals("wifi", messages("key_signal_strength").last().getString("type"))
        assertEquals(4, SignalStrengthWrap.getWifiStrengthLevel(""))
        SignalStrengthWrap.unregisterSignalStrengthCallback(activity)

        val audio = activity.getSystemService(AudioManager::class.java)
        VolumeUtilWrap.registerVolumeChangeReceiver(activity)
        // The music stream volume is set to 7, then a change to system settings is announced; the
        // volume wrap reacts to that and reports 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        activity.contentResolver.notifyChange(android.provider.Settings.System.CONTENT_URI, null)
        assertEquals(7, messages("key_sdk_volume_changed").last().getInt("volume"))
        assertEquals(7, VolumeUtilWrap.getCurrentVolume(""))
        VolumeUtilWrap.unregisterVolumeChangeReceiver(activity)
    }

    @Test
    fun networkTypeSafeAreaAndUnityViewSize() {
        val connectivity = shadowOf(activity.getSystemService(android.net.ConnectivityManager::class.java))
        // The default shadow network reads as type 1; with no active network the type is -1.
        assertEquals(1, NetworkUtilWrap.getCurrentNetworkType(""))
        connectivity.setActiveNetworkInfo(null)
        assertEquals(-1, NetworkUtilWrap.getCurrentNetworkType(""))

        // The view utilities are initialized and the looper idled before the safe area is read;
        // here the safe area spans the whole display.
        ViewUtilWrap.initViewUtils()
        shadowOf(Looper.getMainLooper()).idle()
        val safeArea = JSONObject(ViewUtilWrap.getSafeArea(""))
        val metrics = activity.resources.displayMetrics
        assertEquals(metrics.widthPixels, safeArea.getInt("width"))
        assertEquals(metrics.heightPixels, safeArea.getInt("height"))

        // The requested 640 by 360 size must land on the first child of the content view, the
        // Unity player view.
        ViewUtilWrap.setLayoutParam("{\"width\":640,\"height\":360}")
        shadowOf(Looper.getMainLooper()).idle()
        val player = (activity as UnityPlayerActivity).window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(640, player.layoutParams.width)
        assertEquals(360, player.layoutParams.height)
    }

    @Test
    fun keyboardVisibilityReachesUnity() {
        KeyboardUtilWrap.registerKeyboardVivibility(activity)
        val decor = activity.window.decorView
        // the window's visible frame stays the screen while the root grows past it, as when the keyboard covers it
        decor.layout(0, 0, decor.width, decor.height * 2)
        // Dispatching the global layout event by hand makes the registered listener measure again
        // and report the keyboard as open.
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        assertTrue(messages("key_keyboard_visibility").last().getBoolean("isOpen"))
        assertTrue(KeyboardUtilWrap.isKeyboardOpen(""))
    }

    @Test
    fun vibrateTakesSeconds() {
        // Two seconds at amplitude 100 reach the vibrator as 2000 milliseconds.
        assertTrue(VibratorUtilWrap.vibrate("{\"seconds\":2,\"amplitude\":100}"))
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        assertEquals(2000L, vibrator.milliseconds)
        // without a number of seconds nothing vibrates, and the call still answers
        assertTrue(VibratorUtilWrap.vibrate("{}"))
    }

    @Test
    fun assetsListAndDownload() {
        // The assets listing is reported asynchronously, so the loop polls for up to ten seconds
        // until its message appears.
        AssetsUtilWrap.getFilesFromAssets("")
        val deadline = System.currentTimeMillis() + 10000
        while (messages("key_get_files_from_assets").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // An empty filesArray is expected here.
        assertEquals(0, messages("key_get_files_from_assets").last().getJSONArray("filesArray").length())

        // Serves three bytes as a PNG for the download.
        val server = LoopbackServer().handle("/img.png") { LoopbackServer.Response(200, "image/png", byteArrayOf(1, 2, 3)) }
        try {
            val done = CountDownLatch(1)
            var path = ""
            // The callback gets a success flag and a text; on success the text is the saved file
            // path, otherwise it becomes the assertion message.
            DownloadUtilWrap.downloadRes(activity, server.url() + "/img.png") { ok, result ->
                assertTrue(result, ok); path = result; done.countDown()
            }
            // Up to 50 rounds of idling the main looper and then waiting 100 ms, about five
            // seconds, in case the callback is posted to the main thread.
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done.await(100, TimeUnit.MILLISECONDS)) break
            }
            // The saved file holds exactly the three served bytes.
            assertEquals(3L, File(path).length())
        } finally {
            server.stop()
        }
    }

    @Test
    fun restartServiceLaunchesTheAppAfterItsDelay() {
        // The service is started with the app's own package and a delay of 10; advancing the main
        // clock by 20 ms must cover that delay.
        val service = Robolectric.buildService(RestartService::class.java,
            Intent().putExtra("packageName", activity.packageName).putExtra("delay", 10)).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        val started = shadowOf(activity.application).nextStartedActivity
        // The started activity is the launch component of the package.
        assertEquals(activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!.component, started.component)
        // After launching the app, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun grantedPermissionIsReportedAtOnce() {
        // With CAMERA already granted, the request reports statusCode 0 for code 7 at once,
        // without any permission result being fed in.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(PermissionUtilWrap.checkPermission("{\"permission\":\"CAMERA\"}"))
        PermissionUtilWrap.requestPermission("{\"permission\":\"CAMERA\",\"requestCode\":7}")
        val result = messages("key_permission_result").last()
        assertEquals(7, result.getInt("requestCode"))
        assertEquals(0, result.getInt("statusCode"))
    }

    @Test
    fun permissionsV2AreAskedForOnce() {
        // Both permissions ask for a rationale, yet the combined V2 request must show a single
        // rationale dialog.
        listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).forEach {
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true)
        }
        PermissionUtilWrap.requestPermissionV2("{\"permission\":\"CAMERA,RECORD_AUDIO\",\"requestCode\":8}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.fragmentManager.fragments.count { it is RationaleDialogFragment })
    }

    @Test
    fun localNotificationsAreScheduledPostedAndCleared() {
        NotificationLocalWrap.init(true)
        // One notification with id 3, due in 60 seconds; the alarm time must fall 55 to 60 seconds
        // from now.
        NotificationLocalWrap.startSchedule("[{\"id\":3,\"title\":\"Energy\",\"content\":\"Full\",\"delaySeconds\":60}]")
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(1, alarms.size)
        assertTrue(alarms[0].triggerAtTime - System.currentTimeMillis() in 55_000..60_000)
        // The intent held by the alarm's pending intent is handed to a new AlarmReceiver as if the
        // alarm had fired, and the receiver posts the notification titled Energy.
        shadowOf(alarms[0].operation).savedIntent.let { NotificationLocalWrap.AlarmReceiver().onReceive(activity, it) }
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        assertEquals("Energy", shadowOf(notifications.allNotifications[0]).contentTitle)
        // Clearing the notification bar removes every posted notification.
        NotificationLocalWrap.clearNotificationBar("")
        assertEquals(0, notifications.allNotifications.size)
        // the next start schedules again what is still to come
        shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.clear()
        // null brings no new list, so the single alarm must come from the entry kept from the
        // earlier call.
        NotificationLocalWrap.startSchedule(null)
        assertEquals(1, shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        // turning them off cancels what was scheduled
        NotificationLocalWrap.init(false)
        // Disabling cancels every scheduled alarm, leaving none.
        assertEquals(0, shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }

    @Test
    fun pickedImageAndScanResultReachUnity() {
        val image = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1)) }
        // A file URI result for request code 0x80 must report statusCode 0 and the file's absolute
        // path.
        ImagePickerWrap.handlePickerResult(0x80, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        val pick = messages(ImagePickerWrap.KEY_PICK_IMAGE).last()
        assertEquals(0, pick.getInt("statusCode"))
        assertEquals(image.absolutePath, pick.getString("path"))

        // A request code other than the scanner's is not handled, so the call returns false.
        assertFalse(QRCodeScannerWrap.handleActivityResult(1, Activity.RESULT_OK, null))
        // A cancelled scan sends exactly one message, with statusCode -2.
        QRCodeScannerWrap.handleActivityResult(QRCodeScannerWrap.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        assertEquals(-2, messages(QRCodeScannerWrap.KEY_QRCODE_SCAN).single().getInt("statusCode"))
    }
}
