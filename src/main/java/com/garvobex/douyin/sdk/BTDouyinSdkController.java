/*
 * Connects the host game to the GBCommonSDK: it starts the SDK, signs players in to cloud play,
 * runs cloud payments and reports activation, login and register events. All state is static and
 * shared. onCreate must run first, since it enables the class, detects a cloud APK and loads
 * configJson, which getAppId and getOsdkPkgType dereference. Cloud login has two separate flows:
 * login2Tianti exchanges an SDK GP token with the backend for LoginRespData, and login2Douyin
 * fetches a game code and open id from the server, then finishes the SDK login on the UI thread.
 * Event reporting is gated on isInitSuccess, which only the init callback sets.
 */
package com.garvobex.douyin.sdk;

import android.app.Activity;
import android.content.Context;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.douyin.sdk.model.DouyinEncryptDeviceInfo;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.DouyinCloudGetCodeRespData;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameLoginData;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayResult;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameGetGPTokenCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class BTDouyinSdkController {

    private static final String LOG_TAG = "BtDouyinSDK";
    /**
     * login2Douyin retries a failed server step up to this many times, so one call sends at most
     * four requests.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Wait before each retry, scheduled on the UI thread rather than blocking the caller.
     */
    private static final long RETRY_DELAY_MS = 500;

    /**
     * Set only in the init success callback and never reset; every tracking method returns early
     * while it is false.
     */
    private static volatile boolean isInitSuccess = false;
    /**
     * In-memory flag meaning an activation report was not delivered; the init success callback
     * checks it to send the report again.
     */
    private static volatile boolean isReportActivateFailed = false;
    /**
     * Filled by onCreate; until then it is null and the config getters throw a
     * NullPointerException.
     */
    private static ConfigJson configJson;
    /**
     * Written from the server response in login2Douyin before the SDK login finishes, so it stays
     * set even if that final step fails.
     */
    private static volatile String douyinOpenId;
    private static volatile boolean isEnable;
    private static volatile boolean isCloudApk;

    private static void printLog(String msg) {
        LogUtil.p("[" + LOG_TAG + "] " + msg);
    }

    /**
     * Posts a method-invoke event on the plugin bus under a fixed category label, with a method
     * label and a free-form parameter string.
     */
    private static void postEvent(String methodName, String params) {
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent("抖音促活", methodName, params));
    }

    // ===================== 初始化 =====================

    public static void onCreate(Context applicationContext) {
        printLog("onCreate");
        // The SDK's own onCreate runs before the flags are set, so later calls such as
        // GBCommonSDK.isRunningCloud have an initialized SDK.
        GBCommonSDK.onCreate(applicationContext);
        isEnable = true;
        // isRunningCloud requires isEnable, this flag and the SDK's own check all to be true, so
        // it stays false if onCreate never ran.
        isCloudApk = BtParamUtil.isDouyinCloud(applicationContext);
        configJson = BTDouyinSdkController.readConfig(applicationContext);
    }

    // ===================== 抖音初始化 =====================

    public static void init(Activity activity, String douyinChannel) {
        String params = "douyinChannel = " + douyinChannel;
        printLog("initWithKeyAndChannelId：" + params);

        InitConfig initConfig = new InitConfig.Builder()
                .packageChannel(douyinChannel)
                .build();

        // Initialization is asynchronous: postEvent below runs as soon as the request is issued,
        // before success or failure is known.
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                printLog("douyin sdk init success");
                isInitSuccess = true;
                // A trackActive call made before init finished only set the failure flag, so it is
                // replayed here; in cloud play it is skipped, as trackActive would not report
                // there anyway.
                if (isReportActivateFailed && !isRunningCloud()) {
                    DouyinCuhuoHandler.trackActive(activity.getApplicationContext());
                }
            }

            @Override
            public void onFailed(int errorType, String message) {
                // Failure is only logged; isInitSuccess stays false, so later tracking calls are
                // dropped or cached.
                printLog("douyin sdk init failure " + errorType + ", " + message);
            }
        }, initConfig);
        postEvent("初始化", params);
    }

    public static void setGameActivity(Activity activity) {
        printLog("setGameActivity");
        GBCommonSDK.setGameActivity(activity);
    }

    // ===================== 抖音云游戏登录（提供玩家token）=====================

    public interface BtDouyinCloudLogin2TiantiListener {
        void onFailed(int errorCode, String failedMsg);

        void onSuccess(LoginRespData loginRespData);
    }

    /**
     * Outside cloud play it returns at once without calling the listener, so callers must not wait
     * for a callback in that case.
     */
    public static void login2Tianti(BtDouyinCloudLogin2TiantiListener listener) {
        printLog("login");
        if (!isRunningCloud()) {
            return;
        }
        // Step one asks the SDK for a GP token; only an SDK failure here goes to the listener
        // directly.
        GBCommonSDK.getService(ICloudGameService.class).loginByGameAccountGPTokenBefore(new CloudGameGetGPTokenCallback() {
            @Override
            public void onSuccess(String token, Map<String, Object> map) {
                printLog("onSuccess token received, extra = " + map);
                doDouyinCloudLoginSuccess(token);
            }

            @Override
            public void onFailed(int code, String msg) {
                printLog("onFailed code = " + code + ", msg = " + msg);
                listener.onFailed(code, msg);
            }

            // Step two sends the token and the configured app id to the backend, which returns the
            // game's own login data.
            private void doDouyinCloudLoginSuccess(String token) {
                String douyinId = getAppId();
                NativeLoginTask.getInstance().douyinCloudLogin(token, douyinId, new OkHttpCallBack<LoginRespData>() {
                    @Override
                    public void onFailure(int codeField, String msgField) {
                        listener.onFailed(codeField, ResponseDataUtil.getNetworkFailMsg(codeField, msgField));
                    }

                    @Override
                    public void onResponse(LoginRespData loginRespData) {
                        try {
                            // Any exception here, such as a missing result code, is caught below
                            // and reported to the listener as code -100.
                            if (loginRespData.getResultCode().isSuccess()) {
                                listener.onSuccess(loginRespData);
                            } else {
                                listener.onFailed(loginRespData.getResultCode().getCode(),
                                        loginRespData.getResultCode().getMsg());
                            }
                        } catch (Exception e) {
                            LogUtil.w("抖音云游戏登录异常", e);
                            BuglyUtil.postCatchedException(e);
                            listener.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                        }
                    }
                });
            }
        });
    }


    // ===================== 抖音登录（换取 openid）=====================
    public interface BtDouyinCloudLogin2DouyinListener {
        void onFailed(int errorCode, String failedMsg);

        void onSuccess();
    }

    public static void login2Douyin(String userId, BtDouyinCloudLogin2DouyinListener listener) {
        // Starts the retry chain at zero; each retry re-enters login2DouyinInternal with the count
        // raised by one.
        login2DouyinInternal(userId, listener, 0);
    }

    private static void login2DouyinInternal(String userId, BtDouyinCloudLogin2DouyinListener listener,
                                             int retryCount) {
        // Sends the app id, user id, risk-control info and package type to the server to get a
        // game code and an open id.
        OneSdkServerTask.getInstance().douyinCloudGetCode(
                BTDouyinSdkController.getAppId(),
                userId,
                getRiskControlInfo(),
                getOsdkPkgType(),
                new OkHttpCallBack<DouyinCloudGetCodeRespData>() {
                    @Override
                    public void onFailure(int codeField, String msgField) {
                        retryOrFail(codeField, msgField);
                    }

                    @Override
                    public void onResponse(DouyinCloudGetCodeRespData loginRespData) {
                        // A null response, a nonzero code and a missing data block all go through
                        // retryOrFail, so each can be retried.
                        if (null == loginRespData) {
                            retryOrFail(-1, "data==null");
                            return;
                        }
                        int code = loginRespData.getCode();
                        if (code != 0) {
                            String msg = loginRespData.getMessage();
                            retryOrFail(code, msg);
                            return;
                        }
                        DouyinCloudGetCodeRespData.DouyinCloudGetCodeRespInData data = loginRespData.getData();
                        if (null == data) {
                            // code is 0 at this point, so if the retries run out the listener
                            // receives 0 with the server message.
                            retryOrFail(code, loginRespData.getMessage());
                            return;
                        }
                        final String gameCode = data.game_code;
                        douyinOpenId = data.sdk_open_id;
                        // The SDK login is posted to the UI thread because the network callback
                        // may arrive on another thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                douyinGameLogin(gameCode, userId);
                            }
                        });
                    }

                    // Example: the first call has retryCount 0 and failures schedule calls with 1,
                    // 2 and 3. The call with 3 fails straight to the listener, after about 1.5 s
                    // of total delay.
                    private void retryOrFail(int code, String msg) {
                        if (retryCount < MAX_RETRY_COUNT) {
                            LogUtil.p("login2Douyin retry " + (retryCount + 1) + " after " + RETRY_DELAY_MS + "ms");
                            ThreadUtils.runOnUiThreadDelayed(
                                    () -> login2DouyinInternal(userId, listener, retryCount + 1), RETRY_DELAY_MS);
                        } else {
                            callbackFailed(code, msg);
                        }
                    }

                    private void douyinGameLogin(String gameCode, String gameUserId) {
                        LogUtil.p("douyinGameLogin gameCode = " + gameCode + ", gameUserId = " + gameUserId);
                        // Failures reported by the SDK at this step are not retried; they go
                        // straight to callbackFailed.
                        GBCommonSDK.getService(ICloudGameService.class).loginByGameAccountGPTokenAfter(
                                new CloudGameLoginInfo(gameUserId, gameCode),
                                new CloudGameLoginCallback() {
                                    @Override
                                    public void onResult(int code, String msg, CloudGameLoginData data) {
                                        LogUtil.p("onResult code = " + code + ", msg = " + msg + ", data = " + data);
                                        if (0 == code) {
                                            listener.onSuccess();
                                        } else {
                                            callbackFailed(code, msg);
                                        }
                                    }
                                });
                    }

                    private void callbackFailed(int code, String msg) {
                        LogUtil.p("callbackFailed code = " + code + ", msg = " + msg);
                        listener.onFailed(code, msg);
                    }
                });
    }

    // ===================== 获取加密设备指纹 =====================

    public static void getEncryptDeviceInfo() {
        // The decrypted JSON is parsed and only logged; nothing is returned or stored, and outside
        // cloud play nothing happens.
        printLog("getEncryptDeviceInfo");
        if (!isRunningCloud()) {
            return;
        }
        GBCommonSDK.getService(ICloudGameService.class).getEncryptDeviceInfo(new CloudGameCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DouyinEncryptDeviceInfo douyinEncryptDeviceInfo = new Gson().fromJson(s, DouyinEncryptDeviceInfo.class);
                printLog("onSuccess douyinEncryptDeviceInfo = " + douyinEncryptDeviceInfo);
            }

            @Override
            public void onFail(int code, String msg) {
                printLog("onFail code = " + code + " , msg = " + msg);
            }
        });
    }

    // ===================== 预下单（提供「安全信息」）
    // ===================== 发起支付 =====================
    public static String getRiskControlInfo() {
        // Unlike the other cloud calls it does not check isRunningCloud; login2Douyin sends its
        // value to the server.
        String riskControlInfo = GBCommonSDK.getService(ICloudGameService.class).getRiskControlInfo();
        printLog("getPrePayInfo riskControlInfo = " + riskControlInfo);
        return riskControlInfo;
    }

    public static void pay(SDKPaymentInfo sdkPaymentInfo,
                           ChargeResult chargeResult,
                           OnPayResultListener listener) {
        // No cloud check is made here, and chargeResult.extData must be non-null, since its arg1
        // is read below.
        printLog("pay");
        CloudGamePayInfo payInfo = new CloudGamePayInfo();
        payInfo.setCpOrderId(chargeResult.orderId);
        // Going through String.valueOf and BigDecimal avoids binary rounding before scaling, and
        // intValue drops any fraction of a cent: 6.0 gives 600, while 1.005 gives 100.5, which
        // truncates to 100.
        int realMoneyInCent = new BigDecimal(String.valueOf(sdkPaymentInfo.getMoney()))
                .multiply(BigDecimal.valueOf(100)).intValue();
        payInfo.setAmountInCent(realMoneyInCent);
        payInfo.setProductId(sdkPaymentInfo.getGoodsId());
        payInfo.setProductName(sdkPaymentInfo.getProductName());
        // The quantity is fixed at 1, so the amount in cents is the total for the whole order.
        payInfo.setProductNumber(1);
        payInfo.setSdkParam(chargeResult.extData.arg1);
        GBCommonSDK.getService(ICloudGameService.class).pay(payInfo, new CloudGamePayCallback() {
            @Override
            public void onResult(CloudGamePayResult cloudGamePayResult) {
                // A null result and a nonzero SDK code are both reported with error code -36;
                // success returns the order id from chargeResult.
                if (cloudGamePayResult == null) {
                    listener.onFail("result==null", -36);
                    return;
                }
                int code = cloudGamePayResult.getSdkCode();
                String msg = cloudGamePayResult.getSdkMessage();
                if (code == 0) {
                    listener.onSuccess(chargeResult.orderId);
                } else {
                    listener.onFail("code:" + code + ",msg:" + msg, -36);
                }
            }
        });
    }

    public static String getCurrentDouyinOpenId() {
        // Null until login2Douyin has received a successful server response in this process.
        return douyinOpenId;
    }

    public static Integer getOsdkPkgType() {
        // May return null if config.json lacked osdk_pkg_type or could not be read.
        return configJson.osdkPkgType;
    }

    public static String getAppId() {
        return configJson.appId;
    }

    public static boolean isRunningCloud() {
        return isEnable && isCloudApk && GBCommonSDK.isRunningCloud();
    }

    /**
     * Never throws: any read or parse error is logged and an empty ConfigJson is returned. Lines
     * are joined without separators, which is fine for JSON, and the reader uses the platform
     * default charset.
     */
    public static ConfigJson readConfig(Context context) {
        ConfigJson config = new ConfigJson();
        BufferedReader reader = null;
        try {
            InputStream inputStream = context.getAssets().open("config.json");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            JSONObject json = new JSONObject(builder.toString());
            // Each key is optional; a missing key leaves the field null rather than failing the
            // whole read.
            if (json.has("app_id")) {
                config.appId = json.getString("app_id");
            }
            if (json.has("osdk_pkg_type")) {
                config.osdkPkgType = json.getInt("osdk_pkg_type");
            }
        } catch (Exception e) {
            // Covers a missing asset, malformed JSON, and a key whose value has the wrong type for
            // getString or getInt.
            LogUtil.e("Failed to read config.json: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtil.w("Failed to close reader: " + e.getMessage());
                }
            }
        }
        return config;
    }

    /**
     * Both fields are nullable, so callers of getAppId and getOsdkPkgType must allow for null.
     */
    public static class ConfigJson {
        public String appId;
        public Integer osdkPkgType;
    }

    // ===================== 促活 =====================

    public static class DouyinCuhuoHandler {
        /**
         * 激活事件上报， 包含上报失败缓存处理
         */
        public static void trackActive(Context context) {
            // There are three outcomes: before init it sets the failure flag for replay, in cloud
            // play it does nothing, and otherwise it reports, clearing the flag on success and
            // setting it on failure.
            printLog("active");
            if (!isInitSuccess) {
                printLog("douyin active init fail, restart app will upload again");
                cacheDouyinActiveUploadFail(context);
                return;
            }
            // Here the failure flag is not set, so no replay happens for cloud sessions.
            if (isRunningCloud()) {
                printLog("login, douyin active云游环境不上报促活");
                return;
            }
            // 激活上报
            try {
                // A false return and a ParameterErrorException are handled the same way: the
                // failure flag is set so the next init success tries again.
                if (DataLinkReportService.getInstance().onGameActive()) {
                    removeActiveCache(context);
                    printLog("active upload success");
                } else {
                    printLog("active upload failure");
                    cacheDouyinActiveUploadFail(context);
                }
            } catch (ParameterErrorException e) {
                LogUtil.w("抖音激活上报异常", e);
                cacheDouyinActiveUploadFail(context);
            }
        }

        public static void cacheDouyinActiveUploadFail(Context context) {
            printLog("cacheDouyinActiveUploadFail");
            // Only the static flag changes, so a pending report lasts only as long as the process.
            isReportActivateFailed = true;
        }

        public static void removeActiveCache(Context context) {
            printLog("removeActiveCache");
            isReportActivateFailed = false;
        }

        public static void trackLogin(String accountID, String userType) {
            // Unlike trackActive, a login before init succeeds is dropped, not cached for replay.
            if (!isInitSuccess) {
                printLog("login, douyin active 还未初始化成功");
                return;
            }
            if (isRunningCloud()) {
                printLog("login, 云游环境不上报促活");
                return;
            }
            String params = "accountId = " + accountID + ",userType = " + userType;
            printLog("setLoginSuccessBusiness：" + params);
            // 登录上报
            try {
                // The result is only logged; a failed or rejected report is not retried.
                if (GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(accountID, 0L)) {
                    printLog("login upload success");
                } else {
                    printLog("login upload failure");
                }
            } catch (ParameterErrorException e) {
                LogUtil.w("抖音登录上报异常", e);
            }
            // Only reached after both gates pass, and it runs whether or not the report succeeded.
            postEvent("登录", params);
        }

        public static void trackRegister(String accountID, String userType) {
            // Same gates as trackLogin: before init or in cloud play the event is dropped and no
            // bus event is posted.
            if (!isInitSuccess) {
                printLog("login, douyin register 还未初始化成功");
                return;
            }
            if (isRunningCloud()) {
                printLog("login,  douyin register云游环境不上报促活");
                return;
            }

            String params = "accountId = " + accountID + ",userType = " + userType;
            printLog("setRegisterWithAccountID：" + params);
            // 注册上报
            try {
                // The result is only logged; as with login, failures are not cached for a later
                // attempt.
                if (GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(accountID)) {
                    printLog("register upload success");
                } else {
                    printLog("register upload failure");
                }
            } catch (ParameterErrorException e) {
                LogUtil.w("抖音注册上报异常", e);
            }
            postEvent("注册", params);
        }

    }

}
