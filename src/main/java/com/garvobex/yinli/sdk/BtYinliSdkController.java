/*
 * Wraps GravityEngineSDK setup, initialization and event tracking behind static methods that share
 * static state. setupAndStart builds the engine once and starts init, which retries every 500 ms
 * on the UI thread after each failure; on success it sets isInitSuccess and runs the queued work.
 * Methods that need a finished init go through checkInitialized: calibrateTime and setOaid queue a
 * replay of themselves, while getCurrentClientId and getOpenAdIdentifier return an empty string.
 * register, login and logout need only the engine instance, not a finished init. Most steps also
 * post an OnMethodInvokeEvent on OnePluginBus.
 */
package com.garvobex.yinli.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.oaid.OaidHelper;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.yinli.sdk.util.BtYinliLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Yinli Sdk Controller
 */
public class BtYinliSdkController {

    private static final String SDK_NAME = "引力";

    //region [event name].
    private static final String EVENT_INITIALIZE = "initialize";
    private static final String EVENT_INITIALIZE_SUCCESS = "initializeSuccess";
    private static final String EVENT_INITIALIZE_FAILED = "initializeFailed";
    private static final String EVENT_CALIBRATE_TIME = "calibrateTime";
    private static final String EVENT_USER_SET = "userSet";
    private static final String EVENT_USER_UNSET = "userUnset";
    private static final String EVENT_APP_REGISTER = "$AppRegister";
    private static final String EVENT_APP_LOGIN = "$AppLogin";
    private static final String EVENT_APP_LOGOUT = "$AppLogout";
    private static final String EVENT_SETUP_AND_START = "setupAndStart";
    private static final String EVENT_SET_OAID = "setOaid";
    //endregion.

    //region [field name].
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_USER_TYPE = "userType";
    //endregion.

    private static volatile GravityEngineSDK gravityEngineSDKInstance = null;
    /**
     * Set only on the first attempt, so the cost logged in onSuccess covers all retries. For
     * example, a first attempt at 1000 ms that succeeds at 2100 ms after two retries reports 1100
     * ms.
     */
    private static volatile long initStartTime = 0;
    /**
     * Shared by all attempts; reset to 0 by setupAndStart and onSuccess. A value of 0 in init
     * marks the first attempt.
     */
    private static volatile int retryCount = 0;
    /**
     * Set to true in onSuccess and never reset, so once init completes, every later
     * checkInitialized call passes.
     */
    private static volatile boolean isInitSuccess = false;
    /**
     * Lets calibrateTime apply only once for the life of the process.
     */
    private static volatile boolean isTimeCalibrated = false;
    /**
     * A concurrent queue, because tasks can be added from any calling thread while onSuccess
     * drains it on the callback thread.
     */
    private static final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private static final long RETRY_DELAY_MS = 500;
    /**
     * retryCount < MAX_RETRY_COUNT holds until retryCount reaches Integer.MAX_VALUE, so the
     * give-up branch in onFailed runs only after that many failures.
     */
    private static final int MAX_RETRY_COUNT = Integer.MAX_VALUE;

    private static void postEvent2OneSDK(String methodName, String parameters) {
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent(SDK_NAME, methodName, parameters));
    }

    private static boolean checkInitialized(final String methodName) {
        return checkInitialized(methodName, null);
    }

    /**
     * Returns true once init has succeeded. Otherwise it queues the task if one is given, or only
     * logs if not, and returns false; callers must stop on false.
     */
    private static boolean checkInitialized(final String methodName, final Runnable task) {
        if (!isInitSuccess) {
            if (task != null) {
                BtYinliLog.i(methodName + " called but SDK not initialized, add to pending queue");
                addPendingTask(task);
                // onSuccess may have set the flag and drained the queue while the task was being added.
                if (isInitSuccess) {
                    executePendingTasks();
                }
            } else {
                BtYinliLog.i(methodName + " called but SDK not initialized, skip");
            }
            return false;
        }
        return true;
    }

    private static void addPendingTask(Runnable task) {
        pendingTasks.add(task);
        BtYinliLog.i("Task added to pending queue, queue size: " + pendingTasks.size());
    }

    /**
     * Tasks run on whichever thread calls this, either the onSuccess callback or a caller of
     * checkInitialized. Because isInitSuccess is already true by then, each replayed call passes
     * its own check.
     */
    private static void executePendingTasks() {
        BtYinliLog.i("Executing pending tasks, queue size: " + pendingTasks.size());
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * The class lock and the null check mean only the first call builds the engine; later calls
     * are ignored, even with a different token or channel.
     */
    public static synchronized void setupAndStart(Context context,
                                                  String accessToken,
                                                  String channelId) {
        BtYinliLog.i("setupAndStart called, accessToken=***, channelId=" + channelId);
        if (gravityEngineSDKInstance != null) {
            BtYinliLog.i("setupAndStart SDK already setup, skip");
            return;
        }
        // init gravityEngineSDKInstance
        GEConfig geConfig = GEConfig.getInstance(context, accessToken);
        geConfig.enableAndroidId(true);
        geConfig.enableOAID(true);
        geConfig.enableIMEI(true);
        geConfig.enableMAC(true);
        // Client ID sources in priority order: Android ID first, then OAID.
        geConfig.setClientIdPriorityOrder(
                new ArrayList<>(Arrays.asList(
                        GEConfig.ClientIdType.CLIENTID_ANDROID_ID,
                        GEConfig.ClientIdType.CLIENTID_OAID)));
        // Assigned before init runs, because init and its retries dereference this instance.
        gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(geConfig);
        BtYinliLog.i("setupAndStart GravityEngineSDK instance created");
        postEvent2OneSDK(EVENT_SETUP_AND_START, channelId);
        // init
        retryCount = 0;
        init(accessToken, channelId);
    }

    private static void init(final String accessToken, final String channelId) {
        BtYinliLog.i("init called, accessToken=***, channelId=" + channelId + ", retryCount=" + retryCount);
        boolean isFirstInit = (retryCount == 0);
        if (isFirstInit) {
            initStartTime = System.currentTimeMillis();
        }
        gravityEngineSDKInstance.initialize(
                accessToken,
                null,
                null,
                channelId,
                new InitializeCallback() {
                    @Override
                    public void onFailed(String errorMsg, JSONObject responseJson) {
                        // Retries call init directly with the same token and channel, not
                        // setupAndStart, so the existing instance is reused.
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            BtYinliLog.i("init onFailed, errorMsg=" + errorMsg + ", retry " + retryCount + "/" + MAX_RETRY_COUNT);
                            // 延迟 500ms 后重试
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    init(accessToken, channelId);
                                }
                            }, RETRY_DELAY_MS);
                        } else {
                            BtYinliLog.i("init onFailed after " + MAX_RETRY_COUNT + " retries, give up, errorMsg=" + errorMsg);
                            postEvent2OneSDK(EVENT_INITIALIZE_FAILED, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject responseJson, JSONObject extraJson) {
                        // The flag is set before the queue is drained, so replayed tasks pass
                        // checkInitialized instead of queuing themselves again.
                        isInitSuccess = true;
                        retryCount = 0;
                        long costTime = System.currentTimeMillis() - initStartTime;
                        BtYinliLog.i("init onSuccess, cost " + costTime + "ms, responseJson=" + responseJson);
                        // Sent as channel and cost joined by a pipe, for example "c1|1100".
                        postEvent2OneSDK(EVENT_INITIALIZE_SUCCESS, channelId + "|" + costTime);
                        // 执行等待中的任务
                        executePendingTasks();
                    }
                },
                false
        );
        // Posted only once, after the first initialize call has been issued, not on retries.
        if (isFirstInit) {
            postEvent2OneSDK(EVENT_INITIALIZE, channelId);
        }
    }

    public static synchronized void calibrateTime(final long currentTime) {
        BtYinliLog.i("calibrateTime called, currentTime=" + currentTime);
        // Before init completes, a Runnable that repeats this call with the same time is queued;
        // when it is replayed, it takes the class lock again.
        if (!checkInitialized("calibrateTime", new Runnable() {
            @Override
            public void run() {
                calibrateTime(currentTime);
            }
        })) {
            return;
        }
        // Checked only after init, so if several calls were queued, the first one calibrates and
        // the rest skip.
        if (isTimeCalibrated) {
            BtYinliLog.i("calibrateTime already calibrated, skip");
            return;
        }
        isTimeCalibrated = true;
        GravityEngineSDK.calibrateTime(currentTime);
        BtYinliLog.i("calibrateTime success");
        postEvent2OneSDK(EVENT_CALIBRATE_TIME, String.valueOf(currentTime));
    }

    public static void setOaid(final Context context, final String oaid) {
        BtYinliLog.i("setOaid called, oaid=" + oaid);
        if (context == null) {
            BtYinliLog.i("setOaid context is null, skip");
            return;
        }
        if (TextUtils.isEmpty(oaid)) {
            BtYinliLog.i("setOaid oaid is null or empty, skip");
            return;
        }
        // The queued replay holds the application context rather than the caller's context.
        final Context appContext = context.getApplicationContext();
        if (!checkInitialized("setOaid", new Runnable() {
            @Override
            public void run() {
                setOaid(appContext, oaid);
            }
        })) {
            return;
        }
        OaidHelper.setOaid(context, oaid);
        BtYinliLog.i("setOaid success, oaid=" + oaid);
        postEvent2OneSDK(EVENT_SET_OAID, oaid);
    }

    /**
     * Checks only for the engine instance, so it can track before init completes; nothing is
     * queued.
     */
    public static void register(String userId, String userType) {
        BtYinliLog.i("register called, userId=" + userId + ", userType=" + userType);
        if (gravityEngineSDKInstance == null) {
            BtYinliLog.i("gravityEngineSDKInstance == null return");
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put(FIELD_USER_ID, userId);
            properties.put(FIELD_USER_TYPE, userType);
        } catch (Exception e) {
            BtYinliLog.i("register failed: " + e.getMessage());
        }
        track(EVENT_APP_REGISTER, properties);
        postEvent2OneSDK(EVENT_APP_REGISTER, FIELD_USER_ID + "=" + userId + "," + FIELD_USER_TYPE + "=" + userType);
    }

    public static void login(String userId, String userType) {
        BtYinliLog.i("login called, userId=" + userId + ", userType=" + userType);
        if (gravityEngineSDKInstance == null) {
            BtYinliLog.i("gravityEngineSDKInstance == null return");
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put(FIELD_USER_ID, userId);
            properties.put(FIELD_USER_TYPE, userType);
        } catch (Exception e) {
            BtYinliLog.i("login failed: " + e.getMessage());
        }
        track(EVENT_APP_LOGIN, properties);
        postEvent2OneSDK(EVENT_APP_LOGIN, FIELD_USER_ID + "=" + userId + "," + FIELD_USER_TYPE + "=" + userType);
    }

    public static void logout() {
        BtYinliLog.i("logout called");
        if (gravityEngineSDKInstance == null) {
            BtYinliLog.i("gravityEngineSDKInstance == null return");
            return;
        }
        // Logout is tracked with an empty property object and posted with an empty parameter
        // string.
        track(EVENT_APP_LOGOUT, new JSONObject());
        postEvent2OneSDK(EVENT_APP_LOGOUT, "");
    }

    private static void track(String eventName, JSONObject jsonObject) {
        BtYinliLog.i("track called, eventName=" + eventName + ", jsonObject=" + jsonObject);
        // The same null check as the public callers, repeated so track stands on its own.
        if (gravityEngineSDKInstance == null) {
            BtYinliLog.i("gravityEngineSDKInstance == null return");
            return;
        }
        gravityEngineSDKInstance.track(eventName, jsonObject);
        BtYinliLog.i("track success, eventName=" + eventName);
    }

    public static String getCurrentClientId() {
        BtYinliLog.i("getCurrentClientId called");
        // No task is passed, so before init this returns an empty string instead of queuing.
        if (!checkInitialized("getCurrentClientId")) {
            return "";
        }
        String clientId = gravityEngineSDKInstance.getCurrentClientId();
        BtYinliLog.i("getCurrentClientId success, clientId=" + clientId);
        return clientId;
    }

    public static String getOpenAdIdentifier(Context context) {
        BtYinliLog.i("getOpenAdIdentifier called");
        if (!checkInitialized("getOpenAdIdentifier")) {
            return "";
        }
        // The init check runs first, so a null context before init also yields an empty string.
        if (context == null) {
            BtYinliLog.i("getOpenAdIdentifier context is null, skip");
            return "";
        }
        String oaid = OaidHelper.getOpenAdIdentifier(context);
        BtYinliLog.i("getOpenAdIdentifier success, oaid=" + oaid);
        return oaid;
    }
}
