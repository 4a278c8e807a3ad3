/*
 * Gates the game's launch behind a privacy-policy screen and a runtime permission request, then
 * starts the activity named by the gameMainActivity manifest metadata. onCreate saves the launch
 * intent extra and the first-launch time. It then shows PolicyLayout when the stored agreement
 * time is zero or older than the stored policy update time; otherwise it goes straight to
 * preStartGame. Confirming the policy reveals PermissionLayout, and confirming that calls
 * applyPermission, whose request result returns through onRequestPermissionsResult into
 * preStartGame. When LebianManager.runningOnYun holds, preStartGame first fetches device and
 * channel values on a background thread; startGame then records agreement, initialises the
 * deferred utilities, posts events and jumps to the game.
 */
package com.garvobex.onesdk.frame.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.lebian.event.CustomizeMsg;
import com.garvobex.onesdk.common.lebian.event.PermissionRequiredEvent;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.CrashSightUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.MultiInvokeHandler;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.V2SignerUtil;
import com.garvobex.onesdk.event.launch.OnPermissionLayoutConfirmEvent;
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.event.launch.OnPolicyLayoutConfirmEvent;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.onesdk.frame.ui.PermissionLayout;
import com.garvobex.onesdk.frame.ui.PolicyLayout;
import com.garvobex.onesdk.frame.utils.LaunchSourceTracker;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.activity.ActivityLifecycleCallbacks;
import com.garvobex.sdk.base.activity.BaseActivity;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeTask;
import com.google.gson.Gson;
import com.meituan.android.walle.ChannelInfo;

import org.json.JSONObject;

public class PermissionHelperActivity extends BaseActivity {

    /**
     * Request code used by applyPermission; onRequestPermissionsResult does not check it, so any
     * permission result resumes the launch.
     */
    private static final int RESULT_CODE = 900;

    private PermissionLayout permissionLayout;
    private PolicyLayout policyLayout;

    /**
     * Constructed with 500L; onConfigurationChanged hands invokeCallback to it through
     * filterMultiInvoke instead of resizing the layouts directly.
     */
    private final MultiInvokeHandler invokeHandler = new MultiInvokeHandler(500L);
    private final MultiInvokeHandler.InvokeCallback invokeCallback = new MultiInvokeHandler.InvokeCallback() {
        @Override
        public void onInvoke() {
            // A finishing activity is being replaced by the game activity, so resizing its layouts
            // is skipped.
            if (isFinishing()) {
                LogUtil.p("PermissionHelperActivity finishing, return adjustLayoutSize");
                return;
            }
            // Both layouts stay null when onCreate skipped initView and went straight to
            // preStartGame, so each is checked before use.
            if (permissionLayout != null) {
                permissionLayout.adjustPolicyLayoutSize(PermissionHelperActivity.this);
            }
            if (policyLayout != null) {
                policyLayout.adjustPolicyLayoutSize(PermissionHelperActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The extra's key is itself read from manifest metadata, and this runs before the
            // requiredFinish check, so the value is saved even when creation stops early.
            String intentMetaKey = ManifestUtil.getMetaData(this, "key_platform_app_intent");
            SharedPreferencesUtil.setString(this, "sp_app_intent_file", "sp_app_intent_key",
                    getIntent().getStringExtra(intentMetaKey));
        }
        // requiredFinish comes from BaseActivity; when set, no lifecycle callback, policy view or
        // launch happens in this instance.
        if (requiredFinish) {
            return;
        }
        LogUtil.p("PermissionHelperActivity onCreate");
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityCreated(this, savedInstanceState);
        }

        // Runs before the policy decision, so the first-launch time is recorded whichever path
        // follows.
        initData();

        // 弹出隐私弹窗
        if (needShowPolicyView(this)) {
            initView();
        } else {
            preStartGame();
        }
    }

    /**
     * Stores the first-launch time in milliseconds only once: a stored 0 means never launched, and
     * any later launch keeps the first value.
     */
    private void initData() {
        long time = SharedPreferencesUtil.getLong(this, "sp_file_first_launcher",
                "sp_key_first_launcher");
        if (time == 0) {
            SharedPreferencesUtil.setLong(this, "sp_file_first_launcher",
                    "sp_key_first_launcher", System.currentTimeMillis());
        }
    }

    /**
     * Any failure while resolving or sending event 502892 is caught and logged, so tracking cannot
     * stop startGame from reaching jump2GameActivity.
     */
    private void trackLaunchSource() {
        try {
            Intent intent = getIntent();
            JSONObject params = LaunchSourceTracker.resolve(this, intent).toJSONObject();
            SaTrackManager.sensorsTrack("502892", params, false);
            LogUtil.p("trackLaunchSource source=" + params.toString());
        } catch (Exception e) {
            LogUtil.e("trackLaunchSource error", e);
        }
    }

    /**
     * Only reached when the policy must be shown. Both layouts come from one layout resource; the
     * permission layout is dismissed first so the policy appears alone, and the listeners chain
     * policy confirm to permission confirm.
     */
    private void initView() {
        // 全屏的一些适配
        NotchCompatUtil.immersiveDisplayCutout(getWindow());
        ScreenUtil.getInstance().hideNavigationBar(getWindow());
        // 屏幕方向
        ScreenUtil.getInstance().setScreenOrientation(getRequestedOrientation());

        setContentView(ResourceUtil.getLayoutId(this, "activity_bt_policy_permission"));
        policyLayout = (PolicyLayout) findViewById(ResourceUtil.getId(this, "bt_layout_policy"));
        policyLayout.adjustPolicyLayoutSize(this);
        policyLayout.setOnClickListener(this::handlePolicyConfirm);
        permissionLayout = (PermissionLayout) findViewById(ResourceUtil.getId(this, "bt_layout_permission"));
        permissionLayout.adjustPolicyLayoutSize(this);
        permissionLayout.dismiss();
        permissionLayout.setListener(this::handlePermissionConfirm);
        policyLayout.show();
    }

    /**
     * Accepting the policy only swaps layouts; the agreement time is stored later, by startGame or
     * by the Yun branch of preStartGame.
     */
    private void handlePolicyConfirm() {
        OnePluginBus.INSTANCE.post(new OnPolicyLayoutConfirmEvent());
        policyLayout.setVisibility(View.GONE);
        permissionLayout.show();
    }


    /**
     * The launch continues either directly from applyPermission or later from
     * onRequestPermissionsResult, depending on the permission mode.
     */
    private void handlePermissionConfirm() {
        OnePluginBus.INSTANCE.post(new OnPermissionLayoutConfirmEvent());
        permissionLayout.dismiss();
        applyPermission();
    }


    /**
     * True only when manifest flag btShowPolicy is set and the agreement was never stored or
     * predates policy_update_time. Example: agree 1000, update 1200 gives true; agree 1300, update
     * 1200 gives false. Values are compared as stored, and startGame writes the agreement in
     * seconds.
     */
    public static boolean needShowPolicyView(Context context) {
        boolean show = ManifestUtil.getBooleanMetaData(context, "btShowPolicy");
        if (show) {
            long time = SharedPreferencesUtil.getLong(context, "sdk_config", "policy_agree_time");
            long updateTime = SharedPreferencesUtil.getLong(context, "sdk_config", "policy_update_time");
            return time == 0 || time < updateTime;
        }
        return false;
    }

    private void startGame() {
        LogUtil.p("PermissionHelperActivity startGame");
        // Stored in seconds: 5000 ms becomes 5. policy_update_time has to use the same unit for
        // the comparison in needShowPolicyView to mean anything.
        long time = System.currentTimeMillis() / 1000;
        SharedPreferencesUtil.setLong(this, "sdk_config", "policy_agree_time", time);
        // 权限监听完，再初始化其他sdk
        DeviceCodeUtil.init(ContextBaseUtil.getInstance().getApplicationContext());
        CrashSightUtil.init(ContextUtil2.getInstance().getApplicationContext());
        LoganHelper.getInstance().setPrivacyChecked(ContextUtil2.getInstance().getApplicationContext());
        DebugUtil.getInstance().initLogFlag();
        // The permission event is serialised to JSON, wrapped in a CustomizeMsg with the event id,
        // and the whole message is serialised again before sending.
        if (LebianManager.runningOnYun(this)) {
            PermissionRequiredEvent event =
                    new PermissionRequiredEvent(
                            PermissionHelperUtils.isGranted(Manifest.permission.READ_PHONE_STATE),
                            PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    );
            CustomizeMsg msg = new CustomizeMsg(Event.PERMISSION_REQUIRED.id, new Gson().toJson(event));
            LebianManager.sendAsyncCustomizeMessage(this, new Gson().toJson(msg));
        }
        // Permission states are read at this moment, so a denied request yields false flags here
        // rather than stopping the launch.
        OnPermissionRequiredEvent event = new OnPermissionRequiredEvent(
                PermissionHelperUtils.isGranted(Manifest.permission.READ_PHONE_STATE),
                PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                this
        );
        OnePluginBus.INSTANCE.post(event);
        // Tracking runs before jump2GameActivity, which finishes this activity.
        trackLaunchSource();
        jump2GameActivity();
    }

    private void jump2GameActivity() {
        // The metadata must hold a fully qualified class name; if the class cannot be loaded the
        // error is logged and this activity stays open without starting the game.
        String className = ManifestUtil.getMetaData(this, "gameMainActivity");
        Class<?> activityClass = null;
        try {
            activityClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.e("manifest中的gameActivity setting wrong", e);
            return;
        }
        LogUtil.p("PermissionHelperActivity jump2GameActivity " + className);
        Intent intent = new Intent(this, activityClass);
        // Restricts the intent to this app's own package.
        intent.setPackage(getPackageName());
        startActivity(intent);
        // Finishing removes this gate from the back stack once the game activity has been started.
        finish();
    }

    private void preStartGame() {
        // The Yun path blocks a single background thread on a synchronous request and only then
        // hops to the UI thread; otherwise startGame runs at once on the caller's thread.
        if (LebianManager.runningOnYun(this)) {
            ThreadUtils.runOnSingleThread(new Runnable() {
                @Override
                public void run() {
                    CustomizeTask task = new CustomizeTask(PermissionHelperActivity.this);
                    CustomizeRequest request = new CustomizeRequest();
                    request.putString("eventId", Event.START_GAME_BEFORE.id);
                    // The host receives the same permission mode that applyPermission uses.
                    request.putInt("btPermissionMode", BtParamUtil.getPermissionMode(PermissionHelperActivity.this));
                    Bundle data = task.sendSyncCustomizeRequest(request).data();
                    String weiduanVersion = data.getString("weiduanVersion");
                    LebianManager.setWeiduanVersion(weiduanVersion);
                    String deviceCode = data.getString("deviceCode");
                    String deviceCodeType = data.getString("deviceIdType");
                    String imsi = data.getString("imsi");
                    String uuid = data.getString("deviceUuid");
                    String android = data.getString("androidId");
                    String imei = data.getString("rawImei");
                    String channelInfo = data.getString("channelInfo");
                    // Milliseconds from the response are divided by 1000 to match the seconds
                    // unit; startGame then overwrites this key again with local time.
                    long currentTimeSeconds = data.getLong("currentTimeMillis") / 1000;
                    SharedPreferencesUtil.setLong(PermissionHelperActivity.this, "sdk_config",
                            "policy_agree_time", currentTimeSeconds);
                    // The channel info arrives as a JSON string and is parsed with Gson before
                    // being stored via V2SignerUtil.
                    ChannelInfo channelInfo1 = new Gson().fromJson(channelInfo, ChannelInfo.class);
                    boolean reyun = data.getBoolean("reyun");
                    boolean toutiao = data.getBoolean("toutiao");
                    boolean gdt = data.getBoolean("tencentAd");
                    boolean kuaishou = data.getBoolean("kuaishou");
                    // The four switches are set before startGame posts its events, so listeners
                    // see the host's values.
                    LebianManager.setGdtSwitch(gdt);
                    LebianManager.setReyunSwitch(reyun);
                    LebianManager.setToutiaoSwitch(toutiao);
                    LebianManager.setKuaishouSwitch(kuaishou);
                    V2SignerUtil.putChannelInfo(PermissionHelperActivity.this, channelInfo1);
                    DeviceCodeUtil.setDeviceCode(PermissionHelperActivity.this, deviceCode);
                    DeviceCodeUtil.setDeviceCodeType(PermissionHelperActivity.this, deviceCodeType);
                    DeviceCodeUtil.setAndroidToMemory(android);
                    DeviceCodeUtil.setImeiToMemory(imei);
                    DeviceCodeUtil.setUuid(PermissionHelperActivity.this, uuid);
                    DeviceCodeUtil.setImsi(PermissionHelperActivity.this, imsi);
                    // startGame starts an activity and finishes this one, so it is posted back
                    // from the background thread to the UI thread.
                    ThreadUtils.runOnUiThread(PermissionHelperActivity.this::startGame);
                }
            });
        } else {
            startGame();
        }
    }

    /**
     * Every result, granted or denied, is first forwarded to the lifecycle callback and then
     * continues the launch through preStartGame.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lifecycleCallback != null) {
            lifecycleCallback.onRequestPermissionsResulted(this, requestCode, permissions, grantResults);
        }
        preStartGame();
    }

    /**
     * Mode mapping: 1 requests nothing, 2 phone state, 3 storage, 4 and 5 both storage and phone
     * state. Any other mode, and API levels below 23, launch immediately. For modes 2 to 5 the
     * launch resumes only in onRequestPermissionsResult.
     */
    private void applyPermission() {
        LogUtil.p("PermissionHelperActivity applyPermission");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            preStartGame();
            return; // 6.0以下不需要动态申请权限
        }
        int permissionMode = BtParamUtil.getPermissionMode(this);
        switch (permissionMode) {
            case 1:
                // 不请求
                preStartGame();
                break;
            case 2:
                PermissionHelperUtils.request(this, RESULT_CODE, Manifest.permission.READ_PHONE_STATE);
                break;
            case 3:
                PermissionHelperUtils.request(this, RESULT_CODE, "STORAGE");
                break;
            case 4:
                PermissionHelperUtils.request(this, RESULT_CODE, "STORAGE",
                        Manifest.permission.READ_PHONE_STATE);
                break;
            case 5:
                PermissionHelperUtils.request(this, RESULT_CODE, "STORAGE",
                        Manifest.permission.READ_PHONE_STATE);
                break;
            default:
                preStartGame();
        }
    }

    /**
     * Same mode mapping as applyPermission, but for a caller-supplied activity and request code,
     * and it never launches the game: mode 1, unknown modes and API levels below 23 simply return,
     * and results go to the given activity.
     */
    public static void applyPermissionByPlatform(Activity activity, int resultCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return; // 6.0以下不需要动态申请权限
        }
        int permissionMode = BtParamUtil.getPermissionMode(activity);
        switch (permissionMode) {
            case 1:
                // 不请求
                break;
            case 2:
                PermissionHelperUtils.request(activity, resultCode, Manifest.permission.READ_PHONE_STATE);
                break;
            case 3:
                PermissionHelperUtils.request(activity, resultCode,
                        "STORAGE");
                break;
            case 4:
                PermissionHelperUtils.request(activity, resultCode,
                        "STORAGE",
                        Manifest.permission.READ_PHONE_STATE);
                break;
            case 5:
                PermissionHelperUtils.request(activity, resultCode,
                        "STORAGE",
                        Manifest.permission.READ_PHONE_STATE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The callback is notified before super.onDestroy runs.
        LogUtil.p("PermissionHelperActivity onDestroy");
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityResulted(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as in trackLaunchSource,
        // see the newest intent.
        setIntent(intent);
        if (lifecycleCallback != null) {
            lifecycleCallback.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (lifecycleCallback != null) {
            lifecycleCallback.onRestarted(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (invokeHandler != null) {
            // Layout resizing goes through the handler; the lifecycle callback is still notified
            // on each change.
            invokeHandler.filterMultiInvoke(invokeCallback);
        }
        if (lifecycleCallback != null) {
            lifecycleCallback.onConfigurationChanged(this, newConfig);
        }
    }

    /**
     * Static, so one callback set through setLifecycleCallback serves every instance and outlives
     * each one; each lifecycle override null-checks it before use.
     */
    private static ActivityLifecycleCallbacks lifecycleCallback;

    public static void setLifecycleCallback(ActivityLifecycleCallbacks iLifecycleCallback) {
        lifecycleCallback = iLifecycleCallback;
    }
}
