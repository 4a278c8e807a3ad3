/*
 * Unity host activity that wires the game's lifecycle, intents, activity results, permission
 * replies, focus, configuration and key events into the SDK manager and several feature wrappers.
 * onCreate sets up network watching, the notice board, screen-on, fullscreen and cutout flags, the
 * splash dialog, SDK and cleanup helpers and notifications, and hands itself to
 * LayoutParamsRefreshUtil. Each gain of window focus then gives that util the Unity player and
 * starts a native layout refresh. Back is offered to the SDK on key down, then to the web bridge
 * and SDK on key up, and otherwise ends in the SDK's exit flow.
 */
package com.jalsania.unity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalsania.android.qrcode.scanner.QRCodeScannerWrap;
import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.notice.NoticeBoardWrap;
import com.jalsania.unity.util.NetworkUtil;
import com.jalsania.wrap.FoldingFeatureWrap;
import com.jalsania.wrap.NotificationLocalWrap;
import com.jalsania.wrap.OneSDKWrap;
import com.jalsania.wrap.PermissionUtilWrap;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.sdk.push.jiguang.JiguangPushManager;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends UnityPlayerActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application context and unregistered with the same context in
        // onDestroy, so the pair matches across the activity's life.
        NetworkUtil.registerNetworkCallback(getApplicationContext());
        NoticeBoardWrap.initNoticeBoard();
        keepScreenOn();
        // Hides the status bar and lets the layout extend behind it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // layoutInDisplayCutoutMode exists from API 28; SHORT_EDGES lets the window draw into the
        // cutout area on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        SplashUtil.showTransitionDialog(this);
        OneSDKWrap.init(this);
        DataCleanUtils.init(this);
        // Must be set before a focus refresh can post its requestLayout; the Unity player itself
        // is handed over later, in onWindowFocusChanged.
        LayoutParamsRefreshUtil.setMainActivity(this);

        initLocalNotification();

    }

    /**
     * 初始化本地通知与推送
     */
    private void initLocalNotification() {
        Context context = getApplicationContext();
        //离线推送初始化
        JiguangPushManager.getInstance().initHuaweiAGC(context);
        //本地通知配置
        NotificationLocalWrap.init(true);
        NotificationLocalWrap.startSchedule(null);
        JiguangPushManager.getInstance().init(this);
    }

    private void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BtOneSDKManager.getInstance().onStart(this);
        // Paired with FoldingFeatureWrap.onStop in onStop.
        FoldingFeatureWrap.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BtOneSDKManager.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BtOneSDKManager.getInstance().onStop(this);
        FoldingFeatureWrap.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BtOneSDKManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        // The Unity player is quit first, before the SDK and the activity itself tear down; the
        // network callback and notice view are released after super.onDestroy.
        mUnityPlayer.quit();
        BtOneSDKManager.getInstance().onDestroy(this);
        super.onDestroy();
        NetworkUtil.unregisterNetworkCallback(getApplicationContext());
        NoticeBoardWrap.destroyNoticeView();
        // Only when the activity is finishing, not when it is destroyed for recreation, does the
        // process end right after this cleanup.
        if (this.isFinishing()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NoticeBoardWrap.onActivityPause();
        // The notice board and Unity player are paused before the SDK; onResume below resumes them
        // in the same order.
        mUnityPlayer.pause();
        BtOneSDKManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NoticeBoardWrap.onActivityResume();
        mUnityPlayer.resume();
        // Reports focus to the player on every resume, without waiting for onWindowFocusChanged.
        mUnityPlayer.windowFocusChanged(true);
        BtOneSDKManager.getInstance().onResume(this);

        //清除通知栏的消息
        NotificationLocalWrap.clearNotificationBar("");
        JiguangPushManager.getInstance().clearBadgeNumber(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is offered to the SDK, the QR scanner and the image picker in turn; no
        // return value here stops the later handlers.
        BtOneSDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        QRCodeScannerWrap.handleActivityResult(requestCode, resultCode, data);
        ImagePickerWrap.handlePickerResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passed to super is whatever the SDK manager returns for newBase.
        super.attachBaseContext(BtOneSDKManager.getInstance().attachBaseContext(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BtOneSDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // With this activity as the receiver, EasyPermissions reports the outcome through
        // onPermissionsGranted and onPermissionsDenied below, which forward to PermissionUtilWrap.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Sends Unity nothing: it offers the settings dialog for a permission denied for good.
        PermissionUtilWrap.onRequestPermissionsResultV2(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        PermissionUtilWrap.onPermissionsUtilWrapGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionUtilWrap.onPermissionsUtilWrapDenied(requestCode, perms);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly; leaving is left to
        // the SDK's exit flow.
        BtOneSDKManager.getInstance().sdkExit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BtOneSDKManager.getInstance().onWindowFocusChanged(this, hasFocus);
        // Only gaining focus triggers a refresh; the player is handed over each time because
        // onCreate never sets it, and the refresh does nothing until startup has been marked
        // finished.
        if (hasFocus) {
            LayoutParamsRefreshUtil.setUnityPlayer(mUnityPlayer);
            LayoutParamsRefreshUtil.RefreshLayoutParamsNative();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach only the folding wrapper, while multi-window changes below
        // also reach the SDK.
        FoldingFeatureWrap.onConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key down only the SDK sees back; if it consumes the event, the default handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BtOneSDKManager.getInstance().onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("btonesdk", "onKeyUp keyCode == KeyEvent.KEYCODE_BACK");
            // UnityWebBridge.interceptBack returns true when it stepped back in, or closed, its
            // overlay; otherwise the SDK's overlays get back. With none open, the event falls
            // through to the default handling, which runs onBackPressed.
            if (UnityWebBridge.interceptBack()) {
                Log.d("btonesdk", "onKeyUp keyCode == KeyEvent.KEYCODE_BACK   UnityWebBridge.interceptBack");
                return true;
            }
            if (BtOneSDKManager.getInstance().onKeyUp(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        BtOneSDKManager.getInstance().onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        FoldingFeatureWrap.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }
}
