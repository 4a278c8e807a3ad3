/*
 * Declares the calls a game makes on the SDK, covering login, payment, logout and exit, forwarding
 * of Activity lifecycle and input callbacks, role reporting through GameRoleInfo, and utility
 * entry points for web pages, QR codes, TapTap, Logan logs, community pages, real-name and guest
 * upgrade. The lifecycle methods mirror Android Activity callbacks and take the activity or
 * configuration explicitly. Results of login, pay and similar calls do not come back as return
 * values; most methods here return void.
 */
package com.garvobex.onesdk.frame.sdkInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.frame.community.CommunityLifecycle;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.StoreDownloadListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.frame.utils.AbsPermissionCheckUtil;

/**
 * The calls the game makes on the SDK, through IBtOneSdkAllManager. The policy documents come from
 * IPolicy.
 */
public interface ISDKOpenInterface extends IPolicy {

    void sdkLogin();
    /**
     * Two overloads: one takes only the payment, the other also takes the current role as a
     * GameRoleInfo.
     */
    void sdkPay(SDKPaymentInfo info);
    void sdkPay(SDKPaymentInfo paymentInfo, GameRoleInfo info);
    void sdkLogout();
    void sdkExit();
    void sdkDestroy();
    void showUserCenter();
    void showBBSpage();
    String getCurrentUserId();
    int getUserType();
    /**
     * Lifecycle forwarding: each method mirrors the Activity callback of the same name and
     * receives the activity it concerns.
     */
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStart(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(Activity activity, int reqCode, int resCode, Intent intent);
    void onNewIntent(Activity activity, Intent intent);
    /**
     * Returns a Context, so the caller can hand the result on in place of the one it passed in.
     */
    Context attachBaseContext(Context context);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Configuration newConfig);
    /**
     * Returns a boolean in the manner of Activity.onKeyDown, where true reports that the key event
     * was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void setcurrentmCtx(Activity activity);
    /**
     * The role reports take the same GameRoleInfo holder the game fills before each call.
     */
    void upgradRole(GameRoleInfo info);
    void createRole(GameRoleInfo info);
    void enterGame(GameRoleInfo info);
    void setRestartFlag(boolean flag);
    void beforeGameStop(GameRoleInfo info);
    boolean isShowUserCenterButton();
    /**
     * The argument carries the permission name in its field, and its checkCall receives whether
     * that permission is granted.
     */
    void checkCallPermission(AbsPermissionCheckUtil checkFuc);
    void showWebBrowser(Activity activity, String url, boolean isUseBrowser);
    void openAiCustomerService(String roleName, String zoneId);
    void openPermissionHint(String message);
    void openQrcodeScan();
    void generateQrcode();
    int checkSdkInit();
    String getDevJson();
    String getDeviceProperties();
    String getSensorProperties();
    boolean openMobileApp(String installParam, String notInstallParam);
    boolean isFromMobileApp(String sourcePackageName);
    long getChannelId();
    String getAppCode();
    boolean joinQQGroup(String key, boolean isShowDialog);
    boolean getUserRealNameStatus();
    boolean getGovAuthStatus();
    /**
     * The listeners report success, failure with a code and description, or cancel, and go with
     * the isShow and goto methods for guest upgrade and real-name auth below.
     */
    void setGuestUpgradeListener(OnGuestUpgradeListener l);
    void setRealNameAuthListener(OnRealNameAuthListener l);
    boolean isShowGuestUpgradeAccount();
    boolean isShowRealNameAuth();
    void gotoGuestUpgradeAccount();
    void gotoRealNameAuth();
    /**
     * Logan log calls: an upload that can show a dialog, a single message to log, and a global
     * listener.
     */
    void loganUpload(boolean showDialog);
    void loganLogUnity(String message);
    void registerLoganListener(BtLoganGlobalListener listener);
    /**
     * Has the same url and browser flag as openBrowserV2, which adds isHideNavbar.
     */
    void openBrowser(String url, boolean isUseBrowser);
    void openCommunity(String initialUrl);
    void setCommunityLifecycle(CommunityLifecycle communityLifecycle);
    boolean isSupportTapTap();
    void openReviewInTapTap(String appId);
    void updateFromTapTap();
    void registerTapTapUpdateListener(TapTapListener listener);
    String getGamePackageName();
    void setZoneId(String zoneId);
    void openIntelligentCustomer();
    long getActivityCreateTimeStamp();
    String getZcToken();
    void openBrowserV2(String url, boolean useExternalBrowser, boolean isHideNavbar);
    /**
     * Takes a StoreDownloadListener that is given the result.
     */
    void openStoreDownload(StoreDownloadListener listener);
    boolean isValidZcToken();
    int getPlatformId();
    int getCochannelId();
    boolean isAppReviewing();
    boolean shouldShowLogoutButton();
    void goToAccountDeletion();
    /**
     * Mirror the Activity multi-window and picture-in-picture callbacks, each with the new state
     * and configuration.
     */
    void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig);
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);
}
