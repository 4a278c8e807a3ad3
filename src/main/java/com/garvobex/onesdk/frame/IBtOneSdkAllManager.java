/*
 * Forwards a game's SDK calls to a single implementation object kept in the static sdkRequest,
 * which sdkInit creates by reflection from a fixed class name. sdkInit has to run first. Until it
 * succeeds, queries return fixed fallback values, lifecycle hooks do nothing, and UI actions are
 * dropped with a toast. UI-facing actions are posted to the main thread through
 * executeInMainThread, while queries, lifecycle callbacks and most listener setters call the
 * implementation directly on the caller's thread. sdkDestroy clears sdkRequest, which puts every
 * method back on its not-initialised path until sdkInit runs again.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.onesdk.frame.community.CommunityLifecycle;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnPrivacyViewListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.StoreDownloadListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.frame.sdkInterface.ISDKInterface;
import com.garvobex.onesdk.frame.sdkInterface.ISDKOpenInterface;
import com.garvobex.onesdk.frame.utils.AbsPermissionCheckUtil;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Objects;

/**
 * 通用SDK请求中控类
 */
public class IBtOneSdkAllManager implements ISDKOpenInterface {

    /**
     * Delegate shared by every instance. It is null before sdkInit succeeds and after sdkDestroy,
     * and that null state is what each method's guard tests.
     */
    protected static ISDKInterface sdkRequest;
    /**
     * Activity taken from SDKInitInfo on each sdkInit call that passes the argument checks. It is
     * assigned before the implementation is loaded, so it holds the new activity even when loading
     * then fails.
     */
    protected static Activity mCtx;
    /**
     * Lazily created object returned by getInstance. onPause and onStop set it back to null when
     * no implementation is loaded. Because the delegate is static, a newly built instance still
     * sees the same sdkRequest.
     */
    protected static IBtOneSdkAllManager instance;

    /**
     * Protected, so outside code gets an object only through getInstance or by subclassing.
     */
    protected IBtOneSdkAllManager() {
    }

    /**
     * Builds the object on the first call and returns that same object until onPause or onStop
     * clears the field.
     */
    public static IBtOneSdkAllManager getInstance() {
        if (instance == null) {
            instance = new IBtOneSdkAllManager();
        }
        return instance;
    }


    /**
     * Fully qualified name of the class constructed in sdkInit. If that class is renamed or moved
     * without updating this string, initialisation reports -13 to the listener.
     */
    private static final String PACKAGE_BtOneSDKManager = "com.garvobex.onesdk.manager.BtOneSDKManager";

    /**
     * Validates the arguments, records the activity, loads the implementation once and then hands
     * initInfo and the listener to it. On a repeat call while sdkRequest is already set, loading
     * is skipped and sdkInited runs again on the existing implementation.
     */
    public static void sdkInit(SDKInitInfo initInfo, OnSDKListener onSDKListener) {
        // A null SDKInitInfo, or one without an activity, stops here before any field is changed.
        // The listener is not called on this path.
        if (initInfo == null || initInfo.getmCtx() == null) {
            LogUtil.p("请检查初始化参数SDKInitInfo");
            ToastUtil.showMessageForShort("请检查初始化参数SDKInitInfo");
            return;
        }
        // The listener is checked second, so when both arguments are bad only the SDKInitInfo
        // message appears.
        if (onSDKListener == null) {
            LogUtil.p("请检查初始化参数OnSDKListener");
            ToastUtil.showMessageForShort("请检查初始化参数OnSDKListener");
            return;
        }
        mCtx = initInfo.getmCtx();

        // The base context holder and its current activity are both filled from the same activity
        // before the implementation is constructed.
        ContextBaseUtil.getInstance().initContext(initInfo.getmCtx());
        ContextBaseUtil.getInstance().setActivity(initInfo.getmCtx());

        // Loading happens only while no implementation exists. After sdkDestroy sets the field
        // back to null, a later sdkInit constructs a new one.
        if (sdkRequest == null) {
            try {
                // the implementation's constructor is expected to assign sdkRequest
                Constructor<?> con = Class.forName(PACKAGE_BtOneSDKManager).getDeclaredConstructor();
                // getDeclaredConstructor finds the no-argument constructor whatever its
                // visibility; setAccessible allows it to be invoked even if it is not public.
                con.setAccessible(true);
                con.newInstance();
            } catch (Exception e) {
                // Any failure ends up here, including a missing class or a constructor that
                // throws. The same prompt key is read twice with different third arguments: the
                // result for 3 goes to the listener and the result for 1 goes to the log.
                String promptMsg = PromptMsgUtil.getPromptMsg(initInfo.getmCtx(), "init_failed_sdk_instance", 3);
                String logMsg = PromptMsgUtil.getPromptMsg(initInfo.getmCtx(), "init_failed_sdk_instance", 1);
                LogUtil.p(logMsg);
                // The log text is shown as a toast only when debug logging is on.
                if (DebugUtil.getInstance().isLogFlag()) {
                    ToastUtil.showMessageForShort(logMsg);
                }
                // The listener receives -13 for a failed load, and the method returns without
                // calling sdkInited.
                onSDKListener.onInit(-13, promptMsg);
                LogUtil.w("SDK初始化异常", e);
                return;
            }
        }
        // If construction finished without assigning sdkRequest, this throws NullPointerException
        // with the given message. Nothing is reported through the listener in that case.
        Objects.requireNonNull(sdkRequest, "sdkRequest == null, please new instance sdkRequest in SDKManager.");
        LogUtil.p("initInfo :" + initInfo.toString());
        sdkRequest.sdkInited(initInfo, onSDKListener);
    }


    /**
     * This is the shared path for UI-facing calls. When the implementation is not loaded, the call
     * is dropped with a long toast instead of being queued. The check is made when the runnable is
     * posted and again before it runs. The lambdas read the static sdkRequest only when they run on
     * the main thread.
     */
    private void executeInMainThread(Runnable runnable) {
        if (sdkRequest == null || runnable == null) {
            LogUtil.p("sdkRequest=" + sdkRequest + ", runnable=" + runnable);
            ToastUtil.showMessageForLong("sdk初始化或执行方法有问题，请检查");
            return;
        }
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (sdkRequest != null) {
                runnable.run();
            }
        });
    }

    @Override
    public void sdkLogin() {
        LogUtil.p("sdkLogin");
        // Dispatched through executeInMainThread, so this returns before login runs. Before init
        // it only shows a toast.
        executeInMainThread(() -> sdkRequest.sdkLogin());
    }


    @Override
    public void sdkPay(SDKPaymentInfo info) {
        // info must be non-null, because its toString runs for logging before any check on
        // sdkRequest.
        LogUtil.p("sdkPay:" + info.toString());
        executeInMainThread(() -> sdkRequest.sdkPay(info));
    }

    @Override
    public void sdkPay(SDKPaymentInfo paymentInfo, GameRoleInfo info) {
        // Both paymentInfo and info must be non-null, for the same logging reason as the
        // single-argument overload.
        LogUtil.p("sdkPay paymentInfo:" + paymentInfo.toString() + ", roleInfo:" + info.toString());
        executeInMainThread(() -> sdkRequest.sdkPay(paymentInfo, info));
    }

    @Override
    public void sdkLogout() {
        LogUtil.p("sdkLogout");
        executeInMainThread(() -> sdkRequest.sdkLogout());
    }

    @Override
    public void sdkExit() {
        LogUtil.p("sdkExit");
        executeInMainThread(() -> sdkRequest.sdkExit());
    }

    /**
     * Runs synchronously on the caller's thread, unlike the UI actions. Clearing sdkRequest after
     * delegating sends later calls down their not-initialised paths. Posted actions that have not
     * run yet are skipped by the check inside executeInMainThread's runnable.
     */
    @Override
    public void sdkDestroy() {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("sdkDestroy");
        sdkRequest.sdkDestroy();
        sdkRequest = null;
    }

    @Override
    public void showUserCenter() {
        LogUtil.p("showUserCenter");
        executeInMainThread(() -> sdkRequest.showUserCenter());
    }

    @Override
    public void showBBSpage() {
        LogUtil.p("showBBSpage");
        executeInMainThread(() -> sdkRequest.showBBSpage());
    }

    @Override
    public String getCurrentUserId() {
        if (sdkRequest == null) {
            return null;
        }
        String value = sdkRequest.getCurrentUserId();
        LogUtil.p("getCurrentUserId=" + value);
        return value;
    }

    @Override
    public int getUserType() {
        // -1 marks the not-initialised case; any value from the implementation is passed through
        // unchanged.
        if (sdkRequest == null) {
            return -1;
        }
        int value = sdkRequest.getUserType();
        LogUtil.p("getUserType=" + value);
        return value;
    }

    /**
     * Lifecycle forwarding is synchronous and silent before init, so it is harmless to call these
     * hooks from an activity that starts before sdkInit.
     */
    @Override
    public void onResume(Activity activity) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onResume, activity=" + activity);
        sdkRequest.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (sdkRequest == null) {
            // Only the object returned by getInstance is dropped; the static sdkRequest and mCtx
            // keep their values.
            IBtOneSdkAllManager.instance = null;
            return;
        }
        LogUtil.p("onPause, activity=" + activity);
        sdkRequest.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onStart, activity=" + activity);
        sdkRequest.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (sdkRequest == null) {
            LogUtil.p("onStop after sdkDestroy.");
            // Same reset as onPause. The log text names the after-sdkDestroy case, but this path
            // is also taken before sdkInit.
            IBtOneSdkAllManager.instance = null;
            return;
        }
        LogUtil.p("onStop, activity=" + activity);
        sdkRequest.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onRestart, activity=" + activity);
        sdkRequest.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onDestroy, activity=" + activity);
        sdkRequest.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int reqCode, int resCode, Intent intent) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onActivityResult, activity=" + activity + ", reqCode=" + reqCode + ", resCode=" + resCode + ", intent=" + intent);
        sdkRequest.onActivityResult(activity, reqCode, resCode, intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onNewIntent, activity=" + activity + ", intent=" + intent);
        sdkRequest.onNewIntent(activity, intent);
    }


    /**
     * Returns the context unchanged before init. Otherwise it returns whatever the implementation
     * gives back, and that returned value is the one logged.
     */
    @Override
    public Context attachBaseContext(Context context) {
        if (sdkRequest == null) {
            return context;
        }
        context = sdkRequest.attachBaseContext(context);
        LogUtil.p("attachBaseContext, context=" + context);
        return context;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (sdkRequest == null) {
            return;
        }
        // Arrays.toString renders a null array as "null", so this log line does not throw on null
        // permissions or results.
        LogUtil.p("onRequestPermissionsResult, activity=" + activity + ", reqCode=" + requestCode
                + ", permissions=" + Arrays.toString(permissions) + ", grantRes=" + Arrays.toString(grantResults));
        sdkRequest.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onWindowFocusChanged, activity=" + activity + ", hasFocus=" + hasFocus);
        sdkRequest.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onBackPressed, activity=" + activity);
        sdkRequest.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("onConfigurationChanged, newConfig=" + newConfig);
        sdkRequest.onConfigurationChanged(newConfig);
    }

    /**
     * Before init, false reports the key as not handled, so the caller keeps its default handling.
     * onKeyUp follows the same rule.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sdkRequest == null) {
            return false;
        }
        LogUtil.p("onKeyDown, keyCode=" + keyCode);
        return sdkRequest.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (sdkRequest == null) {
            return false;
        }
        LogUtil.p("onKeyUp, keyCode=" + keyCode);
        return sdkRequest.onKeyUp(keyCode, event);
    }

    /**
     * Only the implementation's current activity changes; the static mCtx set by sdkInit stays as
     * it was.
     */
    @Override
    public void setcurrentmCtx(Activity activity) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("setcurrentmCtx, activity=" + activity);
        sdkRequest.setcurrentmCtx(activity);
    }

    @Override
    public void upgradRole(GameRoleInfo info) {
        // info must be non-null because it is logged via toString before dispatch. The same holds
        // for createRole, enterGame and beforeGameStop.
        LogUtil.p("upgradRole, " + info.toString());
        executeInMainThread(() -> sdkRequest.upgradRole(info));
    }

    @Override
    public void createRole(GameRoleInfo info) {
        LogUtil.p("createRole, " + info.toString());
        executeInMainThread(() -> sdkRequest.createRole(info));
    }

    @Override
    public void enterGame(GameRoleInfo info) {
        LogUtil.p("enterGame, " + info.toString());
        executeInMainThread(() -> sdkRequest.enterGame(info));
    }

    /**
     * Synchronous and silent before init; the flag is not stored here for later.
     */
    @Override
    public void setRestartFlag(boolean flag) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("setRestartFlag, " + flag);
        sdkRequest.setRestartFlag(flag);
    }

    @Override
    public void beforeGameStop(GameRoleInfo info) {
        LogUtil.p("beforeGameStop, " + info.toString());
        executeInMainThread(() -> sdkRequest.beforeGameStop(info));
    }

    /**
     * Before init the button is reported as hidden, and the log line has no result in it.
     */
    @Override
    public boolean isShowUserCenterButton() {
        if (sdkRequest == null) {
            LogUtil.p("isShowUserCenterButton");
            return false;
        }
        boolean isShow = sdkRequest.isShowUserCenterButton();
        LogUtil.p("isShowUserCenterButton result = " + isShow);
        return isShow;
    }

    /**
     * Unlike the executeInMainThread paths, this still answers the callback when nothing is
     * loaded, and checkFuc must be non-null in both branches.
     */
    @Override
    public void checkCallPermission(AbsPermissionCheckUtil checkFuc) {
        if (sdkRequest != null) {
            LogUtil.p("checkCallPermission, " + checkFuc.permission);
            ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    sdkRequest.checkCallPermission(checkFuc);
                }
            });
        } else {
            // With no implementation, the callback is told false on the main thread, so
            // permission-dependent code gets a negative answer instead of hanging.
            LogUtil.p("AbsPermissionCheckUtil.checkCall(false)");
            ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    checkFuc.checkCall(false);
                }
            });
        }
    }


    @Override
    public void showWebBrowser(Activity activity, String url, boolean isUseBrowser) {
        // No argument is checked here; activity, url and the flag reach the implementation exactly
        // as given.
        LogUtil.p("showWebBrowser, activity=" + activity + ", url=" + url + ", isUseBrowser=" + isUseBrowser);
        executeInMainThread(() -> sdkRequest.showWebBrowser(activity, url, isUseBrowser));
    }

    @Override
    public void openAiCustomerService(String roleName, String zoneId) {
        LogUtil.p("openAiCustomerService, roleName = " + roleName + ", zoneId = " + zoneId);
        executeInMainThread(() -> sdkRequest.openAiCustomerService(roleName, zoneId));
    }

    @Override
    public void openPermissionHint(String message) {
        LogUtil.p("openPermissionHint text = " + message);
        executeInMainThread(() -> sdkRequest.openPermissionHint(message));
    }

    @Override
    public void openQrcodeScan() {
        LogUtil.p("openQrcodeScan");
        executeInMainThread(() -> sdkRequest.openQrcodeScan());
    }

    @Override
    public void generateQrcode() {
        LogUtil.p("generateQrcode");
        executeInMainThread(() -> sdkRequest.generateQrcode());
    }

    /**
     * -1 before init; otherwise the implementation's own status value is returned.
     */
    @Override
    public int checkSdkInit() {
        if (sdkRequest == null) {
            return -1;
        }
        int res = sdkRequest.checkSdkInit();
        LogUtil.p("[Deprecated] checkSdkInit, result=" + res);
        return res;
    }


    /**
     * Returns null before init. getDeviceProperties and getSensorProperties use the same null
     * fallback.
     */
    @Override
    public String getDevJson() {
        if (sdkRequest == null) {
            return null;
        }
        String value = sdkRequest.getDevJson();
        LogUtil.p("getDevJson: " + value);
        return value;
    }


    @Override
    public String getDeviceProperties() {
        if (sdkRequest == null) {
            return null;
        }
        String value = sdkRequest.getDeviceProperties();
        LogUtil.p("getDeviceProperties: " + value);
        return value;
    }


    @Override
    public String getSensorProperties() {
        if (sdkRequest == null) {
            return null;
        }
        String value = sdkRequest.getSensorProperties();
        LogUtil.p("getSensorProperties: " + value);
        return value;
    }


    /**
     * Before init this returns false. After init, the implementation's result is logged together
     * with both parameters.
     */
    @Override
    public boolean openMobileApp(String installParam, String notInstallParam) {
        if (sdkRequest == null) {
            return false;
        }
        boolean value = sdkRequest.openMobileApp(installParam, notInstallParam);
        LogUtil.p("openMobileApp: " + value + ", installParam=" + installParam + ", notInstallParam=" + notInstallParam);
        return value;
    }


    @Override
    public boolean isFromMobileApp(String sourcePackageName) {
        if (sdkRequest == null) {
            return false;
        }
        boolean value = sdkRequest.isFromMobileApp(sourcePackageName);
        LogUtil.p("isFromMobileApp: " + value + ", sourcePackageName=" + sourcePackageName);
        return value;
    }

    /**
     * The fallback is 1L, not -1 as in getPlatformId and getCochannelId, so this value alone
     * cannot tell an uninitialised SDK apart from a real channel id of 1.
     */
    @Override
    public long getChannelId() {
        if (sdkRequest == null) {
            return 1L;
        }
        long value = sdkRequest.getChannelId();
        LogUtil.p("getChannelId = " + value);
        return value;
    }

    /**
     * The empty string is the not-initialised value, and it is not logged.
     */
    @Override
    public String getAppCode() {
        if (sdkRequest == null) {
            return "";
        }
        String value = sdkRequest.getAppCode();
        LogUtil.p("getAppCode = " + value);
        return value;
    }


    /**
     * Before init this returns false without forwarding key or isShowDialog.
     */
    @Override
    public boolean joinQQGroup(String key, boolean isShowDialog) {
        if (sdkRequest == null) {
            return false;
        }
        boolean value = sdkRequest.joinQQGroup(key, isShowDialog);
        LogUtil.p("joinQQGroup result: " + value);
        return value;
    }


    @Override
    public boolean getUserRealNameStatus() {
        if (sdkRequest == null) {
            return false;
        }
        boolean value = sdkRequest.getUserRealNameStatus();
        LogUtil.p("getUserRealNameStatus: " + value);
        return value;
    }


    /**
     * Unlike the other boolean queries here, the fallback is true, so before init this status
     * reads as true.
     */
    @Override
    public boolean getGovAuthStatus() {
        if (sdkRequest == null) {
            return true;
        }
        boolean value = sdkRequest.getGovAuthStatus();
        LogUtil.p("getGovAuthStatus: " + value);
        return value;
    }


    /**
     * A listener passed before sdkInit is discarded, not kept for later, so registration has to
     * come after initialisation. The same holds for setRealNameAuthListener.
     */
    @Override
    public void setGuestUpgradeListener(OnGuestUpgradeListener l) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("setGuestUpgradeListener");
        sdkRequest.setGuestUpgradeListener(l);
    }


    @Override
    public void setRealNameAuthListener(OnRealNameAuthListener l) {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("setRealNameAuthListener");
        sdkRequest.setRealNameAuthListener(l);
    }


    @Override
    public boolean isShowGuestUpgradeAccount() {
        if (sdkRequest == null) {
            return false;
        }
        boolean isShow = sdkRequest.isShowGuestUpgradeAccount();
        LogUtil.p("isShowGuestUpgradeAccount " + isShow);
        return isShow;
    }


    @Override
    public boolean isShowRealNameAuth() {
        if (sdkRequest == null) {
            return false;
        }
        boolean isShow = sdkRequest.isShowRealNameAuth();
        LogUtil.p("isShowRealNameAuth " + isShow);
        return isShow;
    }


    @Override
    public void gotoGuestUpgradeAccount() {
        LogUtil.p("gotoGuestUpgradeAccount");
        // Posted like the other account screens. Before init it toasts instead of opening
        // anything.
        executeInMainThread(() -> sdkRequest.gotoGuestUpgradeAccount());
    }


    @Override
    public void gotoRealNameAuth() {
        LogUtil.p("gotoRealNameAuth");
        executeInMainThread(() -> sdkRequest.gotoRealNameAuth());
    }

    /**
     * Returns an empty string before init. The same fallback applies to getProtocolName,
     * getPersonalInfoName and getThirdPartyShareName.
     */
    @Override
    public String getPrivacyName() {
        if (sdkRequest == null) {
            return "";
        }
        String name = sdkRequest.getPrivacyName();
        LogUtil.p("PrivacyName = " + name);
        return name;
    }

    @Override
    public String getProtocolName() {
        if (sdkRequest == null) {
            return "";
        }
        String name = sdkRequest.getProtocolName();
        LogUtil.p("ProtocolName = " + name);
        return name;
    }

    @Override
    public void showPrivacyView() {
        LogUtil.p("showPrivacyView");
        executeInMainThread(() -> sdkRequest.showPrivacyView());
    }

    @Override
    public void showProtocolView() {
        LogUtil.p("showProtocolView");
        executeInMainThread(() -> sdkRequest.showProtocolView());
    }

    @Override
    public String getPersonalInfoName() {
        if (sdkRequest == null) {
            return "";
        }
        String value = sdkRequest.getPersonalInfoName();
        LogUtil.p("PersonalInfoName = " + value);
        return value;
    }

    @Override
    public void showPersonalInfoView() {
        LogUtil.p("showPersonalInfoView");
        executeInMainThread(() -> sdkRequest.showPersonalInfoView());
    }

    @Override
    public String getThirdPartyShareName() {
        if (sdkRequest == null) {
            return "";
        }
        String value = sdkRequest.getThirdPartyShareName();
        LogUtil.p("ThirdPartyShareName = " + value);
        return value;
    }

    @Override
    public void showThirdPartyShareView() {
        LogUtil.p("showThirdPartyShareView");
        executeInMainThread(() -> sdkRequest.showThirdPartyShareView());
    }

    /**
     * Unlike setGuestUpgradeListener, this registration goes through executeInMainThread. It takes
     * effect only once the main thread runs it, and before init it toasts.
     */
    @Override
    public void registerViewListener(OnPrivacyViewListener onPrivacyViewListener) {
        LogUtil.p("registerViewListener");
        executeInMainThread(() -> sdkRequest.registerViewListener(onPrivacyViewListener));
    }

    @Override
    public void loganUpload(boolean showDialog) {
        LogUtil.p("loganUpload showDialog = " + showDialog);
        executeInMainThread(() -> sdkRequest.loganUpload(showDialog));
    }

    @Override
    public void loganLogUnity(String message) {
        LogUtil.p("loganLogUnity log = " + message);
        executeInMainThread(() -> sdkRequest.loganLogUnity(message));
    }

    /**
     * This is the only posted call with no log line of its own.
     */
    @Override
    public void registerLoganListener(BtLoganGlobalListener listener) {
        executeInMainThread(() -> sdkRequest.registerLoganListener(listener));
    }

    @Override
    public void openBrowser(String url, boolean isUseBrowser) {
        LogUtil.p("openBrowser url = " + url + ", useExternalBrowser = " + isUseBrowser);
        executeInMainThread(() -> sdkRequest.openBrowser(url, isUseBrowser));
    }

    /**
     * initialUrl is passed on unchecked, and the page opens on the main thread after this method
     * returns.
     */
    @Override
    public void openCommunity(String initialUrl) {
        LogUtil.p("openCommunity url = " + initialUrl);
        executeInMainThread(() -> sdkRequest.openCommunity(initialUrl));
    }

    @Override
    public void setCommunityLifecycle(CommunityLifecycle communityLifecycle) {
        LogUtil.p("setCommunityLifecycle");
        executeInMainThread(() -> sdkRequest.setCommunityLifecycle(communityLifecycle));
    }

    /**
     * false before init; otherwise the implementation's answer is logged and returned.
     */
    @Override
    public boolean isSupportTapTap() {
        if (sdkRequest == null) {
            return false;
        }
        boolean result = sdkRequest.isSupportTapTap();
        LogUtil.p("isSupportTapTap result = " + result);
        return result;
    }

    @Override
    public void openReviewInTapTap(String appId) {
        LogUtil.p("openReviewInTapTap appId = " + appId);
        executeInMainThread(() -> sdkRequest.openReviewInTapTap(appId));
    }

    @Override
    public void updateFromTapTap() {
        LogUtil.p("updateFromTapTap");
        executeInMainThread(() -> sdkRequest.updateFromTapTap());
    }

    /**
     * The log line is written before the null check, so it appears even when the listener is
     * dropped. Registration itself is synchronous.
     */
    @Override
    public void registerTapTapUpdateListener(TapTapListener listener) {
        LogUtil.p("registerTapTapUpdateListener");
        if (sdkRequest == null) {
            return;
        }
        sdkRequest.registerTapTapUpdateListener(listener);
    }

    /**
     * The fallback reads the package name from the application context held by ContextBaseUtil,
     * which sdkInit fills through initContext.
     */
    @Override
    public String getGamePackageName() {
        if (sdkRequest == null) {
            return ContextBaseUtil.getInstance().getApplicationContext().getPackageName();
        }
        return sdkRequest.getGamePackageName();
    }

    /**
     * Logged before the guard; before init the zone id is dropped and not kept for later.
     */
    @Override
    public void setZoneId(String zoneId) {
        LogUtil.p("setZoneId " + zoneId);
        if (sdkRequest == null) {
            return;
        }
        sdkRequest.setZoneId(zoneId);
    }


    /**
     * The guard in front of executeInMainThread makes a missing implementation return silently
     * here, without the toast. openBrowserV2, openStoreDownload and goToAccountDeletion behave the
     * same way.
     */
    @Override
    public void openIntelligentCustomer() {
        LogUtil.p("openCustomerV2");
        if (sdkRequest != null) {
            executeInMainThread(() -> sdkRequest.openIntelligentCustomer());
        }
    }


    /**
     * Returns 0 before init; the implementation's value is returned but not logged.
     */
    @Override
    public long getActivityCreateTimeStamp() {
        LogUtil.p("getActivityCreateTimeStamp");
        if (sdkRequest == null) {
            return 0;
        }
        return sdkRequest.getActivityCreateTimeStamp();
    }


    /**
     * The empty string is the not-initialised value. The token itself is never written to the log.
     */
    @Override
    public String getZcToken() {
        LogUtil.p("getZcToken");
        if (sdkRequest == null) {
            return "";
        }
        return sdkRequest.getZcToken();
    }


    @Override
    public void openBrowserV2(String url, boolean useExternalBrowser, boolean isHideNavbar) {
        LogUtil.p("openBrowserV2 useExternalBrowser = " + useExternalBrowser + ", hideNavBar = " + isHideNavbar);
        if (sdkRequest == null) {
            return;
        }
        executeInMainThread(() -> sdkRequest.openBrowserV2(url, useExternalBrowser, isHideNavbar));
    }

    @Override
    public void openStoreDownload(StoreDownloadListener listener) {
        LogUtil.p("openStoreDownload");
        if (sdkRequest == null) {
            return;
        }
        executeInMainThread(() -> sdkRequest.openStoreDownload(listener));
    }

    /**
     * Before init the token counts as invalid; otherwise the implementation's answer is logged and
     * returned.
     */
    @Override
    public boolean isValidZcToken() {
        LogUtil.p("isValidZcToken");
        if (sdkRequest == null) {
            return false;
        }
        boolean b = sdkRequest.isValidZcToken();
        LogUtil.p("isValidZcToken = " + b);
        return b;
    }


    /**
     * -1 before init, the same fallback as getCochannelId.
     */
    @Override
    public int getPlatformId() {
        if (sdkRequest == null) {
            return -1;
        }
        int platformId = sdkRequest.getPlatformId();
        LogUtil.p("getPlatformId = " + platformId);
        return platformId;
    }

    @Override
    public int getCochannelId() {
        if (sdkRequest == null) {
            return -1;
        }
        int cochannelId = sdkRequest.getCochannelId();
        LogUtil.p("getCochannelId = " + cochannelId);
        return cochannelId;
    }

    /**
     * Before init this returns false, so an uninitialised SDK is treated as not in review.
     */
    @Override
    public boolean isAppReviewing() {
        if (sdkRequest == null) {
            return false;
        }
        boolean b = sdkRequest.isAppReviewing();
        LogUtil.p("isAppReviewing = " + b);
        return b;
    }

    /**
     * Before init the logout button is reported as hidden.
     */
    @Override
    public boolean shouldShowLogoutButton() {
        if (sdkRequest == null) {
            return false;
        }
        boolean b = sdkRequest.shouldShowLogoutButton();
        LogUtil.p("shouldShowLogoutButton = " + b);
        return b;
    }

    @Override
    public void goToAccountDeletion() {
        if (sdkRequest == null) {
            return;
        }
        LogUtil.p("goToAccountDeletion");
        executeInMainThread(() -> sdkRequest.goToAccountDeletion());
    }


    /**
     * Logged before the guard and forwarded synchronously. onPictureInPictureModeChanged follows
     * the same pattern.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        LogUtil.p("onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode);
        if (sdkRequest == null) {
            return;
        }
        sdkRequest.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }


    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        LogUtil.p("onPictureInPictureModeChanged isInPictureInPictureMode = " + isInPictureInPictureMode);
        if (sdkRequest == null) {
            return;
        }
        sdkRequest.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }
}
