/*
 * Drives the app from its launcher activity to the game under Robolectric and prints what it sees;
 * nothing is asserted. DeviceApplication starts six loopback servers into static fields and
 * rewrites the package's meta-data to their URLs before calling the parent onCreate; the test
 * method reads those fields afterwards and stops each server at the end. The launch walk follows
 * at most six activities, and within each at most six screens, cycling through settle,
 * printScreen, grantRequestedPermissions, nextStarted and pressAgree. Output of Unity messages and
 * SDK-server requests is incremental: the static counters printed and printedRequests remember how
 * far each list has been printed, so each call prints only the new entries.
 */
package com.jalsania.aqcs.aqcssy.yofun.mumu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.onesdk.manager.BtsdkApplication;
import com.jalsania.notice.NoticeBoardWrap;
import com.jalsania.wrap.OneSDKWrap;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import com.garvobex.logan.sdk.task.LoganHttpUtil;
import com.jalsania.yunwei.netkite.core.QiniuConfig;

import stubs.servers.AdReportServer;
import stubs.servers.AnalyticsServer;
import stubs.servers.LoganServer;
import stubs.servers.NetkiteServer;
import stubs.servers.NoticeServer;
import stubs.servers.OneSdkServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start: plays the device's part under Robolectric. Android creates the manifest's Application, then the
 * launcher activity; this runner does the same, prints what each screen shows, presses the button that agrees
 * (and grants what the app asks for) as a user would, follows each activity the app starts, and prints every
 * message sent to Unity. Once the game's activity runs, it plays Unity's part: SDK init, login, a role report,
 * a share, a device-info call and a notice request. The stand-in servers of stubs/ run on loopback, and the
 * app's settings (manifest meta-data) point at them. Run by `mvn -q test -Dtest=AppStart` (not part of the suite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.DeviceApplication.class)
public class AppStart {

    /**
     * Matched by saysAgree as substrings of a lowercased id-and-text description, so "ok" also
     * matches "book" or "token" and "start" matches "restart".
     */
    private static final String[] AGREE = {"agree", "confirm", "allow", "ok", "next", "enter", "start"};

    /**
     * The app's Application as a device runs it: the manifest's settings (meta-data) already name the stand-in
     * servers when it is created, and the manifest's content providers are created before its onCreate.
     */
    public static class DeviceApplication extends BtsdkApplication {
        /**
         * Static because Robolectric creates the Application and the test reaches the servers
         * through the class; they stay null until onCreate runs.
         */
        static OneSdkServer sdkServer;
        static AnalyticsServer analytics;
        static NoticeServer notices;
        static AdReportServer adReport;
        static NetkiteServer netkite;
        static LoganServer logs;

        @Override
        public void onCreate() {
            sdkServer = new OneSdkServer();
            analytics = new AnalyticsServer();
            notices = new NoticeServer();
            adReport = new AdReportServer();
            netkite = new NetkiteServer("/");
            logs = new LoganServer(2);
            // getInternalMutablePackageInfo gives the shadow package manager's own record, so
            // putString here changes the meta-data the app later reads from its ApplicationInfo;
            // it runs before super.onCreate so anything the parent reads from meta-data already
            // holds the loopback URLs.
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData;
            // All three keys go to the one SDK server, so its request log holds the traffic of all
            // three.
            for (String key : new String[]{"bt_one_server_url", "bt_user_online_url", "bt_yd_account_url"}) {
                meta.putString(key, sdkServer.url());
            }
            meta.putString("sdkSaServerUrl", analytics.url());
            meta.putString("noticeServerUrl", notices.url());
            meta.putString("bt_ad_report_url", adReport.url());
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
                // The array is copied into a list to sort it; the comparator b minus a orders by
                // initOrder descending, so a provider with initOrder 10 is created before one with
                // 0, the order Android uses for providers of one process.
                List<ProviderInfo> providers = new ArrayList<>(java.util.Arrays.asList(info.providers));
                providers.sort((a, b) -> b.initOrder - a.initOrder);
                for (ProviderInfo provider : providers) {
                    System.out.println("[start] creating provider " + provider.name);
                    // Each provider is loaded by its manifest class name and created with its
                    // ProviderInfo, so its onCreate sees the authority the manifest declares.
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                            .create(provider);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                // A provider class that cannot be loaded, or a failed package lookup, aborts
                // creation of the Application and so the whole run.
                throw new IllegalStateException(e);
            }
            super.onCreate();
            // the application's start sets the netkite and log servers from its resources; point them here
            QiniuConfig.setQiniuUrl(netkite.url());
            LoganHttpUtil.setServerUrl(logs.url());
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // Published before any activity starts, so the notice request that playUnity makes later
        // for game 1001 and language zh-CN finds an entry.
        DeviceApplication.notices.publish("1001", "1", "zh-CN", "Server maintenance", "Tonight 02:00-04:00");
        // the device has WeChat installed, so that a share to WeChat friends can go out
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        System.out.println("[start] stand-in servers: sdk " + DeviceApplication.sdkServer.url() + ", analytics "
                + DeviceApplication.analytics.url() + ", notices " + DeviceApplication.notices.url());
        // Ends as the last activity launched, whatever its class; playUnity runs only when that is
        // the game's main activity.
        Activity game = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent next = launch;
        // At most six hops, so activities that keep starting one another cannot loop forever; an
        // intent without a component needs the system to resolve it, so the walk ends there.
        for (int step = 0; next != null && step < 6; step++) {
            if (next.getComponent() == null) {
                System.out.println("[start] the app asks the system for " + next);
                break;
            }
            String name = next.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + name + " is not in the build yet: the run stops here");
                break;
            }
            System.out.println("[start] launching " + name);
            // setup() runs create, start, postCreate, resume and visible, so the activity is on
            // screen when the screen loop begins.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            Activity activity = controller.get();
            game = activity;
            next = null;
            // Each pass lets time pass, prints the screen, grants a pending permission request and
            // looks for a started activity; the loop ends when one is found, nothing agreeable is
            // visible, or the activity finishes.
            for (int screen = 0; screen < 6 && next == null && !activity.isFinishing(); screen++) {
                settle();
                printScreen(activity);
                grantRequestedPermissions(activity);
                next = nextStarted(activity);
                // pressAgree runs only when no activity has been started yet, so a press never
                // lands on a screen being left.
                if (next != null || !pressAgree(activity.getWindow().getDecorView())) {
                    break;
                }
                settle();
                grantRequestedPermissions(activity);
                next = nextStarted(activity);
            }
            // When no pass found a started activity, half a second more is given before looking
            // once more; a null here ends the outer loop.
            if (next == null) {
                settle();
                next = nextStarted(activity);
            }
        }
        // the game's activity shows the splash, then makes its own SDK init: time passes as on a device
        for (int i = 0; i < 10; i++) {
            settle();
        }
        printUnityMessages();
        printRequests();
        printOaid();
        if (game != null && "com.jalsania.unity.MainActivity".equals(game.getClass().getName())) {
            playUnity();
        }
        // Collects every event name the analytics server received; the list's size is the count
        // printed in the servers line.
        List<String> tracked = new ArrayList<>();
        for (org.json.JSONObject event : DeviceApplication.analytics.events()) {
            tracked.add(event.optString("event"));
            org.json.JSONObject p = event.optJSONObject("properties");
            if ("501241".equals(event.optString("event")) && p != null) {
                // the plug-ins' reports of their SDK calls
                System.out.println("[plug-in] " + p.optString("ThirtyName") + "." + p.optString("IntName") + " "
                        + p.optString("ReportData"));
            }
        }
        System.out.println("[analytics] " + tracked);
        System.out.println("[tapdb] " + com.taptap.sdk.core.TapTapEvent.loggedEvents());
        System.out.println("[servers] analytics received " + tracked.size()
                + " events, netkite " + DeviceApplication.netkite.events().size() + ", log uploads "
                + DeviceApplication.logs.uploads().size());
        DeviceApplication.sdkServer.stop();
        DeviceApplication.analytics.stop();
        DeviceApplication.notices.stop();
        DeviceApplication.adReport.stop();
        DeviceApplication.netkite.stop();
        DeviceApplication.logs.stop();
        System.out.println("[start] done");
    }

    /** What the OAID step logged: the provider, the certificate and the MSA SDK's answer. */
    private static void printOaid() {
        // Scans every message ShadowLog captured during the run and keeps only the first line of
        // each; a null message becomes empty and so never matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String line = item.msg == null ? "" : item.msg.split("\n")[0];
            if (line.contains("<BtOaidProvider") || line.contains("<MsaOaidHelperProxy") || line.contains("OAID")) {
                System.out.println("[oaid] " + line);
            }
        }
    }

    /**
     * How many of UnityPlayer.sentMessages() have been printed; because it persists across calls,
     * each printUnityMessages call prints only the messages added since.
     */
    private static int printed;
    /**
     * Same role as printed, for the SDK server's request list.
     */
    private static int printedRequests;

    private static void printUnityMessages() {
        List<String[]> sent = UnityPlayer.sentMessages();
        for (; printed < sent.size(); printed++) {
            String[] m = sent.get(printed);
            // Printed as first.second <- third, the third element being the message body.
            System.out.println("[unity] " + m[0] + "." + m[1] + " <- " + m[2]);
        }
    }

    /** Unity's part: the calls its scripts make, each with the JSON they pass. */
    private static void playUnity() throws InterruptedException {
        // Calls run in this order and each starts only after the previous one's ten settles, five
        // seconds on both clocks, so login has had time to answer before the role report.
        unity("OneSDKWrap.login", () -> OneSDKWrap.login("{}"));
        unity("OneSDKWrap.createRole", () -> OneSDKWrap.createRole("{\"roleId\":\"r-7\",\"roleName\":\"Aster\","
                + "\"roleLevel\":1,\"serverId\":\"s1\",\"serverName\":\"Dawn\"}"));
        unity("OneSDKWrap.share", () -> OneSDKWrap.share("{\"shareType\":1,\"sharePlatform\":1,"
                + "\"title\":\"Join me\",\"content\":\"Play with me tonight\"}"));
        unity("OneSDKWrap.getDeviceProperties", () -> System.out.println("    = " + OneSDKWrap.getDeviceProperties("{}")));
        unity("NoticeBoardWrap.requestNoticeInfoV5", () -> NoticeBoardWrap.requestNoticeInfoV5("{\"gameId\":\"1001\","
                + "\"channelId\":\"1\",\"packageVersion\":1,\"version\":\"1.0\",\"zoneId\":\"1\","
                + "\"osType\":\"android\",\"langCode\":\"zh-CN\",\"serverId\":\"s1\"}"));
    }

    /**
     * A RuntimeException from the call is printed, not rethrown, so one failing call does not stop
     * the calls after it.
     */
    private static void unity(String call, Runnable body) throws InterruptedException {
        System.out.println("[unity call] " + call);
        try {
            body.run();
        } catch (RuntimeException e) {
            System.out.println("    threw " + e);
        }
        for (int i = 0; i < 10; i++) {
            settle();
        }
        printUnityMessages();
        printRequests();
    }

    private static void printRequests() {
        List<String> requests = DeviceApplication.sdkServer.requests();
        for (; printedRequests < requests.size(); printedRequests++) {
            System.out.println("[sdk server] " + requests.get(printedRequests));
        }
    }

    /** The next activity the app starts; the system's permission dialog is answered by grantRequestedPermissions. */
    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity consumes one recorded intent per call, so the loop drops the
        // permission-request intents that requestPermissions records and returns the first other
        // intent, or null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Half a second of the device's time: the main looper's clock moves on while the app's threads work. */
    private static void settle() throws InterruptedException {
        // Each of five steps runs the main-looper tasks due within the next 100 ms of the fake
        // clock, then sleeps 100 ms of real time so background threads can post back before the
        // next idle; together, 500 ms on both clocks.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * getLastRequestedPermission keeps returning the same request object, so comparing by identity
     * stops one request from being granted and delivered twice.
     */
    private static ShadowActivity.PermissionsRequest handled;

    private static void grantRequestedPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == handled) {
            return;
        }
        handled = request;
        // Grants at the application's shadow so later permission checks pass, then delivers an
        // all-granted result, one PERMISSION_GRANTED per requested permission, as the system
        // dialog would.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("[start] granted " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void printScreen(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ":");
        for (String line : lines) {
            System.out.println("    " + line);
        }
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped together with its whole
     * subtree. A clickable TextView's text is bracketed, so a button reading OK prints as [OK],
     * and newlines become spaces to keep one line per view.
     */
    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                lines.add((view.isClickable() ? "[" + text + "]" : text.toString()).replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    /** Presses the first visible clickable view whose id name or text says agree/confirm/allow... */
    private static boolean pressAgree(View view) {
        // Same depth-first order as collect, so the first match in screen order is pressed and the
        // search stops; a clickable view that does not match is still searched through.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.isClickable() && saysAgree(view)) {
            System.out.println("[start] pressing " + describe(view));
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (pressAgree(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean saysAgree(View view) {
        // Id name and text are checked together. Any description containing disagree or refuse is
        // rejected, since "disagree" itself contains "agree"; for example, id btn_ok with text
        // Refuse is not pressed.
        String words = describe(view).toLowerCase(Locale.ROOT);
        for (String w : AGREE) {
            if (words.contains(w) && !words.contains("disagree") && !words.contains("refuse")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds id followed by the quoted text; a view without an id, or whose id has no resource
     * entry (getResourceEntryName then throws), gives an empty id, and a non-TextView gives empty
     * text. A button with id confirm_btn and text Next gives confirm_btn "Next".
     */
    private static String describe(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = "";
            }
        }
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        return id + " \"" + text + "\"";
    }
}
