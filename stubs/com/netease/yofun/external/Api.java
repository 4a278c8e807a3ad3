// Stand-in for the NetEase hub SDK (com.netease.yofun.external.Api), which no registry serves.
// Sign-in and billing are not rebuilt: init succeeds; login signs in this device's own stand-in
// account (an id kept in SharedPreferences, a fresh token per login); pay always answers unpaid;
// quit confirms at once. Results reach the registered HubActions on the main thread, as from
// the real hub. Only the members the game's code uses.
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Api {

    private static final String TAG = "YofunHubStandIn";
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_INIT = 1001;
    public static final int CODE_NOT_LOGIN = 1002;
    public static final int CODE_UNPAID = 9001;

    private static final Api INSTANCE = new Api();
    /** The stand-in never takes money: every order is answered unpaid. */
    private static boolean paid = false;

    private final List<HubAction> actions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private boolean debugMode;
    private boolean inited;
    private UserInfo user;
    private ApiInfo info;

    public static Api getInstance() {
        return INSTANCE;
    }

    public void applicationCreate(Application app) {
        application = app;
    }

    public void applicationAttach(Application app) {
        application = app;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void register(HubAction action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    public void init(Activity activity) {
        inited = true;
        log("init " + activity);
        post(a -> a.onInit(CODE_OK, "success"));
    }

    public void login(Activity activity) {
        if (!inited) {
            post(a -> a.onLogin(CODE_NOT_INIT, "hub not inited", null));
            return;
        }
        Context context = activity.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("yofun_hub_stand_in", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        String token = UUID.randomUUID().toString();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UserInfo signedIn = new UserInfo(uid, token, "player_" + uid.substring(0, 6), "", "{}");
        user = signedIn;
        info = new ApiInfo("hub", token, uid, context.getPackageName(), uid, "1.0", deviceId);
        log("login uid=" + uid);
        post(a -> a.onLogin(CODE_OK, "success", signedIn));
    }

    public void logout(Activity activity) {
        boolean wasLoggedIn = user != null;
        user = null;
        info = null;
        post(a -> a.onLogout(wasLoggedIn ? CODE_OK : CODE_NOT_LOGIN));
    }

    public void pay(Activity activity, PayInfo payInfo) {
        log("pay " + payInfo);
        if (user == null) {
            post(a -> a.onPay(CODE_NOT_LOGIN, "not logged in", payInfo));
        } else if (paid) {
            post(a -> a.onPay(CODE_OK, "paid", payInfo));
        } else {
            post(a -> a.onPay(CODE_UNPAID, "unpaid", payInfo));
        }
    }

    public void quit(Activity activity) {
        post(a -> a.onQuit(true));
    }

    public void uploadGameEventInfo(Activity activity, GameEventInfo gameEventInfo) {
        log("uploadGameEventInfo " + gameEventInfo);
    }

    public ApiInfo getInfo() {
        return info;
    }

    private void post(Callback callback) {
        mainHandler.post(() -> {
            for (HubAction action : actions) {
                callback.call(action);
            }
        });
    }

    private void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }

    private interface Callback {
        void call(HubAction action);
    }
}
