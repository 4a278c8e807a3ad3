/*
 * Shared flow behind every channel implementation of ISDKInterface, with channel subclasses
 * filling in the abstract target* hooks. Startup runs sdkInited, an optional splash, then
 * sdkOncreate; initOneSDK, once a subclass calls it, loads the channel definition, starts the
 * activation report and calls targetSdkInit. Login starts in the channel; its success comes back
 * through the single mTargetsdkListener and goes through requestSession, checkSession and
 * loginVerified, which stores mSession and tells the game through mOnSDKListener. Payment needs
 * that session: sdkPay creates a server order, records it in mPendingOrders and hands it to
 * targetSDkPay, and a reported success posts ad payment events. Most other members forward to
 * helpers, the plug-in bus or the lazily created browser and community services, and nearly all
 * rely on sdkInited having already set mActivity and mOnSDKListener.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.event.douyinactivation.SDKDouyinActivationEvents;
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent;
import com.garvobex.onesdk.event.lifecycle.OnPauseEvent;
import com.garvobex.onesdk.event.lifecycle.OnResumeEvent;
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent;
import com.garvobex.onesdk.event.login.LogoutSuccessEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent;
import com.garvobex.onesdk.event.role.OnCreateRoleEvent;
import com.garvobex.onesdk.event.role.OnUpgradeRoleEvent;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.jalsania.sdk.common.utils.URLUtils;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.browser.BrowserV2Service;
import com.garvobex.onesdk.frame.community.CommunityLifecycle;
import com.garvobex.onesdk.frame.community.CommunityService;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.ActivateCodeRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppActivationRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.EventReductionReqData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.ActivateDelegate;
import com.garvobex.onesdk.frame.listener.OnPrivacyViewListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.garvobex.onesdk.frame.listener.StoreDownloadListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.onesdk.frame.sdkInterface.ISDKInterface;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;
import com.garvobex.onesdk.frame.ui.ActivateDialog;
import com.garvobex.onesdk.frame.ui.BtExitDialog;
import com.garvobex.onesdk.frame.ui.splash.SplashView;
import com.garvobex.onesdk.frame.utils.AbsPermissionCheckUtil;
import com.garvobex.onesdk.frame.utils.AppChannelRespCacheUtil;
import com.garvobex.onesdk.frame.utils.EventReductionHelper;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.garvobex.onesdk.frame.utils.RevokeHelper;
import com.garvobex.onesdk.frame.utils.SDKURLUtils;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.oneplugin.bus.event.Event;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.taptap.core.TapTapDbHelper;
import com.garvobex.onesdk.taptap.core.TapTapUpdateHelper;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;
import com.jalsania.sdk.common.utils.permission.PermissionHintDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * OneSDK 业务基类：实现 ISDKInterface 的全部公共流程（初始化、登录校验、下单、角色上报、页面、生命周期），
 * 渠道子类只实现 target* 系列钩子并通过 getTargetsdkListener() 回报渠道结果。
 */
public abstract class BtSdkBusiness implements ISDKInterface {

    /** startActivityForResult codes of the policy pages; their close is reported to OnPrivacyViewListener. */
    private static final int REQ_PRIVACY_VIEW = 0x5B01;
    /**
     * Distinct from REQ_PRIVACY_VIEW so onActivityResult can tell which policy page closed; either
     * result is still forwarded to the browser, community and share handlers afterwards.
     */
    private static final int REQ_PROTOCOL_VIEW = 0x5B02;

    /**
     * Set by the constructor, so the most recently constructed subclass is the one returned, and
     * cleared by sdkDestroy.
     */
    private static BtSdkBusiness instance;

    /**
     * Set only through setcurrentmCtx; dialogs, intents, permission checks and manifest lookups
     * all use it without a null check, so sdkInited must run before them.
     */
    protected Activity mActivity;
    /**
     * Stored by sdkInited; every result for the game goes through it, and the listener callbacks
     * call it without a null check, so it must be set before any channel result arrives.
     */
    private OnSDKListener mOnSDKListener;
    /**
     * Set when the definition is ready; appChannelDefine() puts in a placeholder holding only
     * oneId if a session is requested first.
     */
    private AppChannelDefine mAppChannelDefine;
    /**
     * Becomes true only in onInitSuccess and is not reset anywhere here; checkSdkInit reads it.
     */
    private boolean isInitSuccess;
    /**
     * True from loginVerified until clearLoginInfo, the same span in which mSession is non-null;
     * it guards payment and the role uploads.
     */
    private boolean isLoginSuccess;
    /**
     * Wall-clock time at which sdkInited ran, returned by getActivityCreateTimeStamp.
     */
    private long activityCreateTimeStamp;
    /** The verified login: user and ZC token, null while logged out. */
    private SessionRespData mSession;
    /** The channel's last login, kept so a session can be asked for again after activation. */
    private SdkLoginCallBack mLoginCallBack;
    /**
     * The channel login's extra arguments, sent with every session request, including the one
     * repeated after an activation code is accepted.
     */
    private Args mLoginArgs;
    /**
     * Told when a page opened by showPrivacyView or showProtocolView closes; the personal-info and
     * third-party pages report nothing.
     */
    private OnPrivacyViewListener mPrivacyViewListener;
    /**
     * Kept so a CommunityService created later by openCommunity still gets it.
     */
    private CommunityLifecycle mCommunityLifecycle;
    /**
     * Told only when the TapTap update flow reports a cancel.
     */
    private TapTapListener mTapTapListener;
    /**
     * Created on the first in-app openBrowserV2 and reused; it receives resume, pause, results,
     * permission results and keys until closeWebViews drops it.
     */
    private BrowserV2Service mBrowserV2Service;
    /** Orders sent to the channel and not yet answered, so a paid one reaches the ad media with its goods. */
    private final Map<String, SDKPaymentInfo> mPendingOrders = new HashMap<>();
    /**
     * Same lifetime as mBrowserV2Service, but created by openCommunity.
     */
    private CommunityService mCommunityService;

    /**
     * The one listener handed to every target* hook, turning channel results into this class's
     * state and into calls on mOnSDKListener.
     */
    private final OnTargetsdkListener mTargetsdkListener = new OnTargetsdkListener() {
        @Override
        public void onInitSuccess() {
            LogUtil.p("target sdk init success");
            // Flag is set before the game is told, so a checkSdkInit call made from inside onInit
            // already returns 0.
            isInitSuccess = true;
            mOnSDKListener.onInit(0, "初始化成功");
        }

        @Override
        public void onLoginSuccess(SdkLoginCallBack callBack, Args extArgs) {
            LogUtil.p("target sdk login success, userId=" + callBack.userId);
            // Both values are stored before requestSession because it reads the fields, and the
            // activation flow calls it again later without the channel.
            mLoginCallBack = callBack;
            mLoginArgs = extArgs;
            requestSession();
        }

        @Override
        public void onLoginFail(int code, String msg, int platformCode) {
            LogUtil.p("target sdk login fail, code=" + code + ", msg=" + msg + ", platformCode=" + platformCode);
            // Only code and msg reach the game; platformCode is only logged.
            loginFailed(code, msg);
        }

        @Override
        public void onPaySuccess(String orderId) {
            LogUtil.p("target sdk pay success, orderId=" + orderId);
            // remove returns the info saved by sdkPay and clears the entry; it is null for an
            // order this class did not place or one already answered, and then no ad events are
            // posted.
            SDKPaymentInfo info = mPendingOrders.remove(orderId);
            if (info != null && mSession != null) {
                postPaymentEvents(info, mSession.oneUserInfo, orderId);
            }
            // The game is told of success even when no pending info or session was found.
            mOnSDKListener.onPay(0, "支付成功");
        }

        @Override
        public void onPayFail(int code, String msg, int platformCode, String orderId) {
            LogUtil.p("target sdk pay fail, code=" + code + ", msg=" + msg + ", platformCode=" + platformCode + ", orderId=" + orderId);
            // Removing here means a later success for the same order id finds nothing and posts no
            // payment events.
            mPendingOrders.remove(orderId);
            mOnSDKListener.onPay(code, msg);
        }

        @Override
        public void onLogoutSuccess() {
            LogUtil.p("target sdk logout success");
            // State is cleared and the float removed before the bus event and the game callback,
            // so neither sees a logged-in state.
            clearLoginInfo();
            removeToolFloat(mActivity);
            post(new LogoutSuccessEvent());
            mOnSDKListener.onLogout(0, "注销成功");
        }

        @Override
        public void onExitSuccess() {
            // Exit results from the channel's own exit view are passed straight through.
            mOnSDKListener.onExit(0, "退出成功");
        }

        @Override
        public void onExitFail(String msg, int code) {
            // The channel gives msg before code; the game's onExit takes code first.
            mOnSDKListener.onExit(code, msg);
        }
    };

    protected BtSdkBusiness() {
        // Registers this object as the one getInstance returns.
        instance = this;
    }

    /**
     * The channel implementation that is running, or null before init and after sdkDestroy.
     */
    public static BtSdkBusiness getInstance() {
        return instance;
    }

    // ==================== 渠道钩子 ====================

    public abstract void targetSdkInit(OnTargetsdkListener onTargetsdkListener);

    /**
     * Must end with onLoginSuccess or onLoginFail on the given listener, otherwise the game never
     * hears a login result.
     */
    public abstract void targetsdkLogin(OnTargetsdkListener onTargetsdkListener);

    /**
     * State is only cleared when the channel answers with onLogoutSuccess.
     */
    public abstract void targetsdkLogout(OnTargetsdkListener onTargetsdkListener);

    /**
     * chargeResult carries the server order; the channel should answer onPaySuccess or onPayFail
     * with that same orderId so mPendingOrders is cleared.
     */
    public abstract void targetSDkPay(SDKPaymentInfo sdkPaymentInfo, ChargeResult chargeResult, GameRoleInfo roleInfo,
                                      OnTargetsdkListener targetsdkListener);

    /**
     * Called by sdkExit only when isexitbyExitView returns true.
     */
    public abstract void targetsdkExit(OnTargetsdkListener onTargetsdkListener);

    /**
     * true when the channel shows its own exit view; otherwise the SDK's BtExitDialog asks.
     */
    public abstract boolean isexitbyExitView();

    public abstract String getSDKVersionName();

    /** Shown after a verified login, removed at logout. */
    public abstract void showToolFloat(Activity activity);

    /**
     * Called from onLogoutSuccess with the current activity.
     */
    public abstract void removeToolFloat(Activity activity);

    /**
     * For subclasses to pass into their channel callbacks when those are not started through a
     * target* hook.
     */
    protected OnTargetsdkListener getTargetsdkListener() {
        return mTargetsdkListener;
    }

    protected boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    /**
     * Called once the activity is known, and again by a channel that retries its own init.
     */
    protected void sdkOncreate(Activity activity) {
        // The base version only records the activity.
        setcurrentmCtx(activity);
    }

    // ==================== 初始化 ====================

    @Override
    public void sdkInited(SDKInitInfo sdkInitInfo, OnSDKListener onSDKListener) {
        // Stored first, since every later step reports through it.
        mOnSDKListener = onSDKListener;
        activityCreateTimeStamp = System.currentTimeMillis();
        // The base setRestartFlag does nothing; a subclass may override it.
        setRestartFlag(sdkInitInfo.isSupportReStart());
        Activity activity = sdkInitInfo.getmCtx();
        // Posted before the splash or any channel work starts.
        post(new OneSDKWillInitEvent(activity));
        if (sdkInitInfo.isHideSplash()) {
            // Without a splash the channel step runs at once.
            sdkOncreate(activity);
        } else {
            // The activity is recorded before the splash so mActivity is usable while it shows;
            // sdkOncreate then runs only when the splash calls back.
            setcurrentmCtx(activity);
            SplashView.getInstance().showView(activity, () -> sdkOncreate(activity));
        }
    }

    /**
     * The OneSDK part of init, started by the channel once its own SDK is ready: the channel
     * definition (from the cache while it is fresh, else from the server), the activation report,
     * then the channel's targetSdkInit, whose success is reported through onInit.
     */
    protected void initOneSDK() {
        // Read once and kept final because it serves twice: as the fast path when fresh and as the
        // fallback in onFailure.
        final AppChannelDefine cached = AppChannelRespCacheUtil.getAppChanelDefineFromSpCache();
        // A cached definition is used without a request only when it exists and the cache util
        // says no update is needed; a stale one still triggers a refresh.
        if (cached != null && !AppChannelRespCacheUtil.isNeedToUpdateAppChannelInfo()) {
            onAppChannelDefineReady(cached);
            return;
        }
        // The request carries only the OneId.
        AppChannelDefine request = new AppChannelDefine();
        request.oneId = BtUtil.getInstance().getOneId();
        OneSdkServerTask.getInstance().getAppChannelDefine(request, new OkHttpCallBack<AppChannelDefineRespData>() {
            @Override
            public void onResponse(AppChannelDefineRespData response) {
                // An empty answer is sent through onFailure so the cached fallback below still
                // applies.
                if (response == null || response.getAppChannelDefine() == null) {
                    onFailure(-1, "渠道配置为空");
                    return;
                }
                // The whole response is cached before use, so a later launch can take the fast
                // path.
                AppChannelRespCacheUtil.saveAppChanelRespToSpCache(response);
                onAppChannelDefineReady(response.getAppChannelDefine());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.p("getAppChannelDefine failed, code=" + errorCode + ", msg=" + errorMsg);
                // An old definition still serves when the refresh fails.
                if (cached != null) {
                    onAppChannelDefineReady(cached);
                } else {
                    // With no cache and a failed request, init fails with the server's code and
                    // targetSdkInit is never called.
                    mOnSDKListener.onInit(errorCode, errorMsg);
                }
            }
        });
    }

    private void onAppChannelDefineReady(AppChannelDefine appChannelDefine) {
        // Stored for the session requests that follow login.
        mAppChannelDefine = appChannelDefine;
        // The activation report runs alongside channel init; targetSdkInit below does not wait for
        // it and its failure does not fail init.
        OneSdkServerTask.getInstance().operateActivation(appChannelDefine, new OkHttpCallBack<AppActivationRespData>() {
            @Override
            public void onResponse(AppActivationRespData response) {
                // Uses mActivity, so the activity must already be set when the response arrives.
                post(new SDKDouyinActivationEvents(mActivity.getApplicationContext()));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.p("operateActivation failed, code=" + errorCode + ", msg=" + errorMsg);
            }
        });
        // Channel init starts right after the activation request is sent, not after its answer.
        targetSdkInit(mTargetsdkListener);
    }

    @Override
    public int checkSdkInit() {
        // 0 once the channel reported init success, -1 before.
        return isInitSuccess ? 0 : -1;
    }

    // ==================== 登录 ====================

    @Override
    public void sdkLogin() {
        // The old session is dropped before the channel login, so a failed re-login leaves no
        // stale user behind.
        clearLoginInfo();
        targetsdkLogin(mTargetsdkListener);
    }

    private AppChannelDefine appChannelDefine() {
        // Created only when a session is requested before any definition arrived;
        // onAppChannelDefineReady later replaces it.
        if (mAppChannelDefine == null) {
            mAppChannelDefine = new AppChannelDefine();
            mAppChannelDefine.oneId = BtUtil.getInstance().getOneId();
        }
        return mAppChannelDefine;
    }

    private void requestSession() {
        // Reads mLoginCallBack and mLoginArgs rather than taking parameters, so showActivateDialog
        // can repeat the request after activation.
        OneSdkServerTask.getInstance().getBtSession(appChannelDefine(), mLoginCallBack, mLoginArgs,
                new OkHttpCallBack<SessionRespData>() {
                    @Override
                    public void onResponse(SessionRespData session) {
                        // A response without a user is a failure with code -26, the code this
                        // class uses for every rejected login.
                        if (session == null || session.oneUserInfo == null) {
                            loginFailed(-26, "登录失败");
                            return;
                        }
                        checkSession(session);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loginFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * An account in its deletion cooling-off period must first cancel the deletion; a closed-beta
     * build whose session came without a ZC token must first enter an activation code.
     */
    private void checkSession(final SessionRespData session) {
        // The deletion check comes first; a confirm runs checkSession again on the same session,
        // so the dialog reappears while RevokeHelper still reports the deletion pending, and
        // otherwise the activation check follows.
        if (RevokeHelper.isRevokePending(session)) {
            RevokeHelper.showRevokeConfirmDialog(mActivity, session, new RevokeHelper.RevokeDialogCallback() {
                @Override
                public void onConfirm() {
                    checkSession(session);
                }

                @Override
                public void onCancel() {
                    loginFailed(-26, "账号注销中");
                }
            });
            return;
        }
        // Only builds with a CBT version above zero need activation; for example version 2 with an
        // empty zcToken opens the dialog, while any session that carries a token passes straight
        // on.
        if (BtParamUtil.getCbtVersion(mActivity) > 0 && TextUtils.isEmpty(session.zcToken)) {
            showActivateDialog(session);
            return;
        }
        loginVerified(session);
    }

    private void showActivateDialog(SessionRespData session) {
        // The dialog keeps the session and hands it back in onActivateCommit.
        final ActivateDialog dialog = new ActivateDialog(mActivity);
        dialog.cacheSessionData(session);
        dialog.setDelegate(new ActivateDelegate() {
            @Override
            public void onActivateCommit(String code, SessionRespData data) {
                OneUserInfo user = data.oneUserInfo;
                OneSdkServerTask.getInstance().verifyActivateCode(user.userId, user.oneId, code,
                        new OkHttpCallBack<ActivateCodeRespData>() {
                            @Override
                            public void onResponse(ActivateCodeRespData response) {
                                // A non-zero code shows the server message and keeps the dialog
                                // open for another try; a null response counts as accepted.
                                if (response != null && response.getCode() != 0) {
                                    ToastUtil.showMessageForShort(response.getMessage());
                                    return;
                                }
                                // After acceptance the old token-less session is discarded and a
                                // new one requested, which goes through checkSession again.
                                dialog.dismiss();
                                requestSession();
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                // A network failure only shows a toast; the dialog stays open.
                                ToastUtil.showMessageForShort(errorMsg);
                            }
                        });
            }

            @Override
            public void onActivateCancel() {
                dialog.dismiss();
                // Cancelling activation ends the login as a failure.
                loginFailed(-26, "未激活");
            }
        });
        dialog.show();
    }

    private void loginVerified(SessionRespData session) {
        // State is set before the events and callbacks below, so their listeners already see a
        // logged-in user.
        mSession = session;
        isLoginSuccess = true;
        OneUserInfo user = session.oneUserInfo;
        String sdkVersion = DeviceProperties.getInstance().sdkVersion;
        // nonNull turns missing fields into empty strings because the Kotlin event takes non-null
        // String parameters.
        post(new LoginVerifiedSuccessEvent(nonNull(user.userId), user.getUserTypeName(), sdkVersion,
                nonNull(session.zcToken), nonNull(user.openId)));
        // Registration is reported only for an account the server marks as joining for the first
        // time.
        if (user.firstJoin) {
            postRegisterEvents(user, sdkVersion);
        }
        // The float is shown before the game is told of the login.
        showToolFloat(mActivity);

        LoginResultInfo info = new LoginResultInfo();
        // The game receives the ZC token as its session id.
        info.btSessionId = session.zcToken;
        info.openId = user.openId;
        info.platformId = user.platformId;
        info.desc = "登录成功";
        mOnSDKListener.onLogin(info, 0);
    }

    private void loginFailed(int code, String msg) {
        // A failure result carries only the message; the code goes as the second argument.
        LoginResultInfo info = new LoginResultInfo();
        info.desc = msg;
        mOnSDKListener.onLogin(info, code);
    }

    /**
     * A new account is reported to each enabled ad medium the report server does not call a
     * duplicate, and to the attribution plug-ins that listen on medium 10.
     */
    private void postRegisterEvents(final OneUserInfo user, final String sdkVersion) {
        // Read once and shared by every report below.
        final String userTypeName = user.getUserTypeName();
        // Each enabled medium gets its own request and trace id; the answers come back
        // asynchronously, and an event is posted only for media the server does not call a
        // duplicate.
        for (int mediaId : EventReductionHelper.getEnabledMediaIds(mActivity)) {
            final EventReductionReqData req = eventReductionReq(user, mediaId, EventReductionHelper.BEHAVIOR_CODE_REGISTER, null);
            EventReductionHelper.queryRegisterEvent(req, mediaId, (media, duplicate, reportMoneyFen) -> {
                if (!duplicate) {
                    post(new RegisterEvent(user.userId, userTypeName, sdkVersion, media, req.eventTraceId, req.behaviorCode));
                }
            });
        }
        // This extra event is posted without a duplicate query and carries a fresh random trace
        // id.
        if (BtParamUtil.isSupportYinliSDK(mActivity) || BtParamUtil.isSupportDouyinSDK(mActivity)) {
            post(new RegisterEvent(user.userId, userTypeName, sdkVersion, EventReductionHelper.MEDIA_ID_YINLI,
                    UUID.randomUUID().toString(), EventReductionHelper.BEHAVIOR_CODE_REGISTER));
        }
    }

    private EventReductionReqData eventReductionReq(OneUserInfo user, int mediaId, String behaviorCode, String orderId) {
        EventReductionReqData req = new EventReductionReqData();
        req.deviceProperties = DeviceProperties.getInstance();
        req.gameId = String.valueOf(BtUtil.getInstance().getGameId());
        req.mediaId = String.valueOf(mediaId);
        req.openId = user.openId;
        req.behaviorCode = behaviorCode;
        // Null for registration reports, the order id for payment reports.
        req.orderId = orderId;
        // A new trace id per request; the same id goes into the posted event, so the server query
        // and the plug-in event share it.
        req.eventTraceId = UUID.randomUUID().toString();
        return req;
    }

    @Override
    public void clearLoginInfo() {
        // Only the session, the flag and the token task are reset; mLoginCallBack, mLoginArgs and
        // mPendingOrders keep their values.
        mSession = null;
        isLoginSuccess = false;
        ZCTokenHelper.cancelZcTokenTask();
    }

    @Override
    public void sdkLogout() {
        // Nothing is cleared here; that waits for the channel's onLogoutSuccess.
        targetsdkLogout(mTargetsdkListener);
    }

    @Override
    public String getCurrentUserId() {
        // Null while logged out; the user object is always present once a session is stored,
        // because requestSession rejects sessions without one.
        return mSession == null ? null : mSession.oneUserInfo.userId;
    }

    @Override
    public boolean getUserRealNameStatus() {
        return mSession != null && mSession.oneUserInfo.realNameStatus;
    }

    @Override
    public boolean getGovAuthStatus() {
        // Needs real-name status and a realNameResult equal to GOV_AUTH_FINISHED; logged out gives
        // false.
        return mSession != null && mSession.oneUserInfo.realNameStatus
                && mSession.oneUserInfo.realNameResult == OneUserInfo.GOV_AUTH_FINISHED;
    }

    @Override
    public String getZcToken() {
        // Read from ZCTokenHelper, not from the stored session.
        return ZCTokenHelper.getZcToken();
    }

    @Override
    public boolean isValidZcToken() {
        return ZCTokenHelper.isValidZcToken();
    }

    @Override
    public boolean shouldShowLogoutButton() {
        // A null user is passed while logged out and the helper decides.
        return RevokeHelper.shouldShowLogoutButton(mSession == null ? null : mSession.oneUserInfo);
    }

    @Override
    public void goToAccountDeletion() {
        // Deletion needs a session; otherwise only a toast is shown.
        if (mSession == null) {
            ToastUtil.showMessageForShort("请先登录");
            return;
        }
        RevokeHelper.goToAccountDeletion(mActivity, mSession.oneUserInfo, getZcToken());
    }

    // ==================== 支付 ====================

    @Override
    public void sdkPay(SDKPaymentInfo info) {
        // Without role info the zone id of the payment becomes the server id.
        sdkPay(info, null);
    }

    @Override
    public void sdkPay(final SDKPaymentInfo info, final GameRoleInfo roleInfo) {
        // -36 is the code used for every payment failure this class raises itself.
        if (!isLoginSuccess) {
            mOnSDKListener.onPay(-36, "请先登录");
            return;
        }
        // When the hook returns false the method stops without calling onPay; the base hook always
        // returns true.
        if (!isTakeOverPay(info, roleInfo)) {
            return;
        }
        ChargeData chargeData = new ChargeData();
        chargeData.roleId = info.getRoleId();
        // For example roleInfo with server 3 and payment zone 5 sends 3; without roleInfo it sends
        // 5.
        chargeData.serverId = roleInfo != null ? roleInfo.getServerId() : info.getZoneId();
        chargeData.productName = info.getProductName();
        chargeData.goodsId = info.getGoodsId();
        chargeData.money = info.getMoney();
        chargeData.outOrderNo = info.getOutOrderNo();
        chargeData.callBackStr = info.getCallBackStr();
        chargeData.sign = info.getSign();
        // Non-null here because isLoginSuccess was checked above.
        final OneUserInfo user = mSession.oneUserInfo;
        OneSdkServerTask.getInstance().getBtOrderInfo(chargeData, user, user.extArgs, new OkHttpCallBack<OrderRespData>() {
            @Override
            public void onResponse(OrderRespData order) {
                // A non-zero server code is reported with the server's message, before the order
                // id is looked at.
                if (order != null && order.getCode() != 0) {
                    mOnSDKListener.onPay(-36, order.getMessage());
                    return;
                }
                // Also catches a success response that lacks an order id.
                if (order == null || TextUtils.isEmpty(order.orderId)) {
                    mOnSDKListener.onPay(-36, "下单失败");
                    return;
                }
                ChargeResult chargeResult = new ChargeResult();
                chargeResult.orderId = order.orderId;
                chargeResult.notifyUrl = order.notifyUrl;
                chargeResult.extData = order.extData;
                // Recorded before targetSDkPay so even a success reported synchronously finds the
                // order.
                mPendingOrders.put(order.orderId, info);
                targetSDkPay(info, chargeResult, roleInfo, mTargetsdkListener);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mOnSDKListener.onPay(errorCode, errorMsg);
            }
        });
    }

    @Override
    public boolean isTakeOverPay(SDKPaymentInfo paymentInfo, GameRoleInfo gameRoleInfo) {
        // Base default lets sdkPay go on with every payment.
        return true;
    }

    private void postPaymentEvents(final SDKPaymentInfo info, OneUserInfo user, final String orderId) {
        // The amount goes through its decimal string form, so 19.99 becomes 1999 fen instead of a
        // binary product just under it that truncates one fen short; intValue still drops any
        // fraction of a fen.
        final int moneyFen = new BigDecimal(String.valueOf(info.getMoney())).multiply(new BigDecimal("100")).intValue();
        final String sdkVersion = DeviceProperties.getInstance().sdkVersion;
        final String purchaseWay = String.valueOf(info.getPayType());
        final String targetPlatformId = String.valueOf(BtUtil.getInstance().getPlatformId());
        // The purchase is recorded for TapTap once, before the per-media loop.
        TapTapDbHelper.INSTANCE.purchase(orderId, nonNull(info.getProductName()), moneyFen, purchaseWay);
        // Each enabled medium is queried separately; the amount posted is the reportMoneyFen the
        // query returns, not moneyFen.
        for (int mediaId : EventReductionHelper.getEnabledMediaIds(mActivity)) {
            final EventReductionReqData req = eventReductionReq(user, mediaId, EventReductionHelper.BEHAVIOR_CODE_PAY, orderId);
            EventReductionHelper.queryPayEvent(req, moneyFen, mediaId, (media, duplicate, reportMoneyFen) -> {
                if (!duplicate) {
                    post(new AdPaymentSuccessEvent(orderId, reportMoneyFen, nonNull(info.getGameGold()),
                            nonNull(info.getProductName()), nonNull(info.getGoodsId()), purchaseWay, targetPlatformId,
                            sdkVersion, media, req.eventTraceId, req.behaviorCode));
                }
            });
        }
    }

    // ==================== 退出 ====================

    @Override
    public void sdkExit() {
        // A channel with its own exit view handles exit and reports through the listener.
        if (isexitbyExitView()) {
            targetsdkExit(mTargetsdkListener);
            return;
        }
        // Otherwise the SDK dialog asks: cancel reports -1, confirm reports 0.
        BtExitDialog.show(mActivity, new BtExitDialog.ActionListener() {
            @Override
            public void onCancel() {
                mOnSDKListener.onExit(-1, "取消退出");
            }

            @Override
            public void onExit() {
                mOnSDKListener.onExit(0, "退出游戏");
            }
        });
    }

    @Override
    public void sdkDestroy() {
        // Clears the session and web views before dropping the instance, so getInstance returns
        // null afterwards.
        clearLoginInfo();
        closeWebViews();
        instance = null;
    }

    // ==================== 角色 ====================

    @Override
    public void createRole(GameRoleInfo info) {
        // The server upload is skipped while logged out, but the bus event is posted either way.
        uploadRoleInfo(info);
        post(new OnCreateRoleEvent(nonNull(info.getRoleId()), roleInfoMap(info)));
    }

    @Override
    public void upgradRole(GameRoleInfo info) {
        uploadRoleInfo(info);
        // A missing level is reported as 0.
        post(new OnUpgradeRoleEvent(info.getRoleLevel() == null ? 0 : info.getRoleLevel(), roleInfoMap(info)));
    }

    @Override
    public void enterGame(GameRoleInfo info) {
        uploadRoleInfo(info);
        // The enter-game upload needs a session as well; the whole role object is sent as Gson
        // JSON.
        if (!isLoginSuccess) {
            return;
        }
        OneSdkServerTask.getInstance().enterGameUpload(info.getRoleId(), mSession.oneUserInfo, getZcToken(),
                new Gson().toJson(info), new LogCallBack("enterGameUpload"));
    }

    @Override
    public void beforeGameStop(GameRoleInfo info) {
        uploadRoleInfo(info);
    }

    private void uploadRoleInfo(GameRoleInfo info) {
        // All role uploads need a session; without one the call is only logged.
        if (!isLoginSuccess) {
            LogUtil.p("uploadRoleInfo skipped, not logged in");
            return;
        }
        OneSdkServerTask.getInstance().uploadRoleInfo(mSession.oneUserInfo.userId, info.getRoleId(), info.getRoleName(),
                new LogCallBack("uploadRoleInfo"));
    }

    private Map<String, Object> roleInfoMap(GameRoleInfo info) {
        // Only non-null fields are put, so the map can be empty but is never null.
        Map<String, Object> map = new HashMap<>();
        putIfNotNull(map, "roleId", info.getRoleId());
        putIfNotNull(map, "roleName", info.getRoleName());
        putIfNotNull(map, "roleLevel", info.getRoleLevel());
        putIfNotNull(map, "serverId", info.getServerId());
        putIfNotNull(map, "serverName", info.getServerName());
        return map;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public void setZoneId(String zoneId) {
        // Non-numeric ids such as "s1" are logged and ignored, leaving the zone id unchanged.
        try {
            DeviceCodeUtil.setZoneId(Integer.parseInt(zoneId));
        } catch (NumberFormatException e) {
            LogUtil.w("zoneId 不是数字: " + zoneId);
        }
    }

    // ==================== 生命周期 ====================

    @Override
    public void onResume(Activity activity) {
        // The bus event goes first, then the open web views.
        post(new OnResumeEvent(activity));
        if (mBrowserV2Service != null) {
            mBrowserV2Service.onResume();
        }
        if (mCommunityService != null) {
            mCommunityService.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        post(new OnPauseEvent(activity));
        if (mBrowserV2Service != null) {
            mBrowserV2Service.onPause();
        }
        if (mCommunityService != null) {
            mCommunityService.onPause();
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Web views are released with the activity and created again on the next open.
        closeWebViews();
    }

    private void closeWebViews() {
        if (mBrowserV2Service != null) {
            mBrowserV2Service.onDestroy();
            mBrowserV2Service = null;
        }
        if (mCommunityService != null) {
            mCommunityService.onDestroy();
            mCommunityService = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int reqCode, int resCode, Intent intent) {
        // Policy pages get their close callback, and every result is still passed on to the
        // services and the share manager below.
        if (reqCode == REQ_PRIVACY_VIEW && mPrivacyViewListener != null) {
            mPrivacyViewListener.closePrivacyView();
        } else if (reqCode == REQ_PROTOCOL_VIEW && mPrivacyViewListener != null) {
            mPrivacyViewListener.closeProtocolView();
        }
        if (mBrowserV2Service != null) {
            mBrowserV2Service.onActivityResult(reqCode, resCode, intent);
        }
        if (mCommunityService != null) {
            mCommunityService.onActivityResult(reqCode, resCode, intent);
        }
        ShareManager.getInstance().onActivityResult(activity, reqCode, resCode, intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public Context attachBaseContext(Context context) {
        // Returned unchanged in the base.
        return context;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mBrowserV2Service != null) {
            mBrowserV2Service.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mCommunityService != null) {
            mCommunityService.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser gets the key first; the community only sees it when the browser did not
        // handle it.
        boolean handled = mBrowserV2Service != null && mBrowserV2Service.onKeyDown(keyCode, event);
        return handled || (mCommunityService != null && mCommunityService.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = mBrowserV2Service != null && mBrowserV2Service.onKeyUp(keyCode, event);
        return handled || (mCommunityService != null && mCommunityService.onKeyUp(keyCode, event));
    }

    @Override
    public void setcurrentmCtx(Activity activity) {
        // Stored both here and in ContextBaseUtil, which the shared helpers read.
        mActivity = activity;
        ContextBaseUtil.getInstance().setActivity(activity);
    }

    @Override
    public void setRestartFlag(boolean flag) {
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    }

    @Override
    public long getActivityCreateTimeStamp() {
        return activityCreateTimeStamp;
    }

    // ==================== 协议 ====================

    @Override
    public String getPrivacyName() {
        return PolicyUtil.getPrivacyName();
    }

    @Override
    public String getProtocolName() {
        return PolicyUtil.getProtocolName();
    }

    @Override
    public String getPersonalInfoName() {
        return PolicyUtil.getPersonalInfoName();
    }

    @Override
    public String getThirdPartyShareName() {
        return PolicyUtil.getThirdPartyShareName();
    }

    @Override
    public void showPrivacyView() {
        // Started for a result so its close reaches OnPrivacyViewListener through
        // onActivityResult.
        mActivity.startActivityForResult(BrowserHelper.getUrlIntent(mActivity, PolicyUtil.getPrivacyUrl()), REQ_PRIVACY_VIEW);
    }

    @Override
    public void showProtocolView() {
        mActivity.startActivityForResult(BrowserHelper.getUrlIntent(mActivity, PolicyUtil.getProtocolUrl()), REQ_PROTOCOL_VIEW);
    }

    @Override
    public void showPersonalInfoView() {
        // Started without a request code, so no close callback follows.
        mActivity.startActivity(BrowserHelper.getUrlIntent(mActivity, PolicyUtil.getPersonalInfoUrl()));
    }

    @Override
    public void showThirdPartyShareView() {
        mActivity.startActivity(BrowserHelper.getUrlIntent(mActivity, PolicyUtil.getThirdPartyShareUrl()));
    }

    @Override
    public void registerViewListener(OnPrivacyViewListener l) {
        mPrivacyViewListener = l;
    }

    // ==================== 网页与客服 ====================

    @Override
    public void openBrowser(String url, boolean isUseBrowser) {
        // true opens the system browser; false opens the in-app browser page.
        if (isUseBrowser) {
            URLUtils.openUrlInBrowser(mActivity, Uri.parse(url));
        } else {
            BrowserHelper.startBrowser(mActivity, new BrowserBuilder(url));
        }
    }

    @Override
    public void openBrowserV2(String url, boolean useExternalBrowser, boolean isHideNavbar) {
        if (useExternalBrowser) {
            URLUtils.openUrlInBrowser(mActivity, Uri.parse(url));
            return;
        }
        // A single service is created on first use and reused for later pages.
        if (mBrowserV2Service == null) {
            mBrowserV2Service = new BrowserV2Service(mActivity);
        }
        mBrowserV2Service.openWebView(url, isHideNavbar);
    }

    @Override
    public void openCommunity(String initialUrl) {
        // The community page asks for the analytics properties under this deprecated key.
        SharedPreferencesUtil.setString(mActivity, CommunityService.SP_FILE_NAME, CommunityService.SP_KEY_NAME, getSensorProperties());
        // Created once and reused; the lifecycle is set on every open so the latest one registered
        // applies.
        if (mCommunityService == null) {
            mCommunityService = new CommunityService(mActivity);
        }
        mCommunityService.setCommunityLifecycle(mCommunityLifecycle);
        mCommunityService.openWebView(initialUrl);
    }

    @Override
    public void setCommunityLifecycle(CommunityLifecycle communityLifecycle) {
        mCommunityLifecycle = communityLifecycle;
        // An open service is updated at once; a later one gets it in openCommunity.
        if (mCommunityService != null) {
            mCommunityService.setCommunityLifecycle(communityLifecycle);
        }
    }

    @Override
    public void openAiCustomerService(String roleName, String zoneId) {
        // The shared customer parameters plus role name and zone id, with null turned into empty
        // strings.
        Map<String, String> params = customerParams();
        params.put("roleName", nonNull(roleName));
        params.put("zoneId", nonNull(zoneId));
        String url = SDKURLUtils.appendQueryParams(HostUtil.getInstance().getAiCustomerWebUrl(mActivity), params);
        BrowserHelper.startBrowser(mActivity, new BrowserBuilder(url));
    }

    @Override
    public void openIntelligentCustomer() {
        String url = HostUtil.getInstance().getV2CustomerUrl(customerParams());
        mActivity.startActivity(BrowserHelper.builder2CustomerV2Intent(mActivity, new BrowserBuilder(url)));
    }

    private Map<String, String> customerParams() {
        Map<String, String> params = new HashMap<>();
        // userId and zcToken become empty strings while logged out.
        params.put("gameId", String.valueOf(BtUtil.getInstance().getGameId()));
        params.put("platformId", String.valueOf(BtUtil.getInstance().getPlatformId()));
        params.put("userId", nonNull(getCurrentUserId()));
        params.put("zcToken", nonNull(getZcToken()));
        return params;
    }

    @Override
    public boolean joinQQGroup(String key, boolean isShowDialog) {
        // The group key is appended as the last query parameter of the QQ deep link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Returns false either way; the toast appears only when asked for.
            if (isShowDialog) {
                ToastUtil.showMessageForShort("未安装手机QQ或安装的版本不支持");
            }
            return false;
        }
    }

    @Override
    public boolean openMobileApp(String installParam, String notInstallParam) {
        // installParam is first tried as a package name and, with no launch intent, parsed as a
        // URI.
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(installParam);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installParam));
        }
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // When nothing can open the app, notInstallParam is opened in the browser if given.
            if (!TextUtils.isEmpty(notInstallParam)) {
                URLUtils.openUrlInBrowser(mActivity, Uri.parse(notInstallParam));
            }
            return false;
        }
    }

    @Override
    public boolean isFromMobileApp(String sourcePackageName) {
        Uri referrer = mActivity.getReferrer();
        // True only when the referrer's host equals the given package name; no referrer gives
        // false.
        return referrer != null && TextUtils.equals(sourcePackageName, referrer.getHost());
    }

    @Override
    public void openStoreDownload(StoreDownloadListener listener) {
        // Opens the store page of the game's own package; the listener gets SUCCESS or -1.
        boolean opened = URLUtils.openUrlInBrowser(mActivity, Uri.parse("market://details?id=" + mActivity.getPackageName()));
        if (listener != null) {
            listener.onResult(opened ? StoreDownloadListener.SUCCESS : -1);
        }
    }

    // ==================== 权限 ====================

    @Override
    public void checkCallPermission(AbsPermissionCheckUtil checkFuc) {
        // The permission state is passed on as a boolean for the checker to act on.
        checkFuc.checkCall(mActivity.checkSelfPermission(checkFuc.permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void openPermissionHint(String message) {
        new PermissionHintDialog(mActivity).show(message);
    }

    // ==================== 日志 ====================

    @Override
    public void loganUpload(boolean showDialog) {
        // The user id is null while logged out.
        LoganHelper.getInstance().upload(mActivity, getCurrentUserId(), showDialog);
    }

    @Override
    public void loganLogUnity(String message) {
        LoganHelper.getInstance().logUnity(message);
    }

    @Override
    public void registerLoganListener(BtLoganGlobalListener listener) {
        LoganHelper.getInstance().setExternalLoganListener(listener);
    }

    // ==================== TapTap ====================

    @Override
    public boolean isSupportTapTap() {
        return BtParamUtil.isSupportTaptapSDK(mActivity);
    }

    @Override
    public void openReviewInTapTap(String appId) {
        TapTapUpdateHelper.INSTANCE.openReview();
    }

    @Override
    public void updateFromTapTap() {
        // The cancel callback is passed on only if a listener was registered.
        TapTapUpdateHelper.INSTANCE.updateGame(mActivity, () -> {
            if (mTapTapListener != null) {
                mTapTapListener.onUpdateCancel();
            }
        });
    }

    @Override
    public void registerTapTapUpdateListener(TapTapListener listener) {
        mTapTapListener = listener;
    }

    // ==================== 信息 ====================

    @Override
    public boolean isShowUserCenterButton() {
        // Read from manifest meta-data; false when the key is absent.
        return ManifestUtil.getBooleanMetaData(mActivity, "btisShowUserCenterBtn", false);
    }

    @Override
    public String getDevJson() {
        // Five device identifiers, serialized together as one JSON object.
        Map<String, String> dev = new HashMap<>();
        dev.put("deviceCode", DeviceCodeUtil.getDeviceCode(mActivity));
        dev.put("deviceCodeType", DeviceCodeUtil.getDeviceCodeType(mActivity));
        dev.put("oaid", DeviceCodeUtil.getOaId(mActivity));
        dev.put("androidId", DeviceCodeUtil.getAndroidId(mActivity));
        dev.put("uuid", DeviceCodeUtil.getUuid(mActivity));
        return new Gson().toJson(dev);
    }

    @Override
    public String getDeviceProperties() {
        return new Gson().toJson(DeviceProperties.getInstance());
    }

    @Override
    public String getSensorProperties() {
        DeviceProperties device = DeviceProperties.getInstance();
        Map<String, String> properties = new HashMap<>();
        properties.put("sdk_uuid", device.uuid);
        properties.put("sdk_track_id", device.trackId);
        properties.put("sdk_version", device.sdkVersion);
        properties.put("game_id", String.valueOf(BtUtil.getInstance().getGameId()));
        properties.put("platform_id", String.valueOf(BtUtil.getInstance().getPlatformId()));
        properties.put("channel_id", String.valueOf(getChannelId()));
        // Null while logged out.
        properties.put("user_id", getCurrentUserId());
        return new Gson().toJson(properties);
    }

    @Override
    public long getChannelId() {
        return BtParamUtil.getBtChannelId(mActivity);
    }

    @Override
    public int getPlatformId() {
        return BtUtil.getInstance().getPlatformId();
    }

    @Override
    public int getCochannelId() {
        // The co-channel id is narrowed to int.
        return (int) BtParamUtil.getCoChannelId(mActivity);
    }

    @Override
    public String getAppCode() {
        return BtParamUtil.getAppCode(mActivity);
    }

    @Override
    public boolean isAppReviewing() {
        return AppChannelRespCacheUtil.isAppReviewing();
    }

    @Override
    public String getGamePackageName() {
        return mActivity.getPackageName();
    }

    // ==================== 工具 ====================

    private static void post(Event event) {
        // Every plug-in event of this class goes through the single OnePluginBus.
        OnePluginBus.INSTANCE.post(event);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * For reports whose answer only matters to the log.
     */
    private static class LogCallBack implements OkHttpCallBack<Object> {
        private final String name;

        LogCallBack(String name) {
            this.name = name;
        }

        @Override
        public void onResponse(Object response) {
            LogUtil.p(name + " success");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            LogUtil.p(name + " failed, code=" + errorCode + ", msg=" + errorMsg);
        }
    }
}
