/*
 * Bridges a native game layer and the BtOneSDKManager SDK in both directions. Native calls arrive
 * as static methods that take a JSON string; most parse it with NativeManager.convertToJsonMap,
 * build SDK info objects where needed, and forward them to the manager, sometimes returning a
 * value. Results come back later through SDK callbacks, which this class turns into maps tagged
 * with a "msgkey" entry, serializes with NativeManager.convertToJsonString and pushes through
 * NativeManager.sendMessage. init registers the core SDK callback and the auxiliary listeners, so
 * event messages such as login, pay or share results can only reach the native side once init has
 * run. An optional static listener also receives the core callbacks.
 */
package com.jalsania.wrap;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalsania.bridge.NativeManager;
import com.jalsania.wrap.util.BtOneSdkLog;
import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.frame.community.CommunityLifecycle;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnPrivacyViewListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.util.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so there is one process-wide bridge; the only mutable state is the
 * forwarding listener field at the end of the class.
 */
public class OneSDKWrap {
    /**
     * Status sent for events that carry no SDK result code: the privacy and protocol close events,
     * the update-cancel event and interceptExit.
     */
    private static final int STATUS_OK = 0;

    // key
    private static final String KEY_INIT = "key_sdk_init";
    /**
     * Each KEY_* value is stored under "msgkey" in an outgoing message and names the event it
     * reports. These values are not sent to the SDK.
     */
    private static final String KEY_LOGIN = "key_sdk_login";
    private static final String KEY_LOGOUT = "key_sdk_logout";
    private static final String KEY_PAY = "key_sdk_pay";
    private static final String KEY_EXIT = "key_sdk_exit";
    private static final String KEY_INTERCEPT_EXIT = "key_intercept_exit";
    private static final String KEY_ON_KEY_UP = "key_on_key_up";
    private static final String KEY_SHARE = "key_sdk_share";
    private static final String KEY_REAL_NAME_AUTH = "key_sdk_real_name_auth";
    private static final String KEY_GUEST_UPGRADE = "key_sdk_guest_upgrade";
    /**
     * Field names under which sendResult and the login handler place the status code and its
     * description.
     */
    private static final String RESULT_KEY_CODE = "statusCode";
    private static final String RESULT_KEY_DESC = "statusDesc";
    private static final String KEY_CLOSE_PRIVACY = "key_sdk_close_privacy";
    private static final String KEY_CLOSE_PROTOCOL = "key_sdk_close_protocol";
    private static final String KEY_OPEN_COMMUNITY_FAIL = "key_sdk_open_community_fail";
    private static final String KEY_TAPTAP_UPDATE_CANCEL = "key_sdk_taptap_update_cancel";

    // result code
    private static final int STATUS_SHARE_SUCCESS = 0;
    /**
     * Share outcome codes used by the listener built in share(). A failure always reports -1,
     * whatever code the share library gave, and the library's own code is only logged.
     */
    private static final int STATUS_SHARE_FAIL = -1;
    private static final int STATUS_SHARE_CANCEL = -2;

    /**
     * Success and cancel codes for the real-name flow. Failures do not use a constant: they pass
     * the SDK's own code through.
     */
    private static final int STATUS_REAL_NAME_AUTH_SUCCESS = 0;
    private static final int STATUS_REAL_NAME_AUTH_CANCEL = -2;

    /**
     * Guest-upgrade codes follow the same scheme as real-name: 0 for success, -2 for cancel, and
     * the SDK's code for failure.
     */
    private static final int STATUS_GUEST_UPGRADE_SUCCESS = 0;
    private static final int STATUS_GUEST_UPGRADE_CANCEL = -2;

    /**
     * The callbacks read the static field each time they fire, so a listener set after init still
     * takes effect. Passing null turns forwarding off without affecting the native messages.
     */
    public static void setListener(OnSDKListener _listener) {
        listener = _listener;
    }

    /**
     * isSupportRestart comes from manifest meta-data, false when absent. The splash is shown
     * (hideSplash false), unlike the JSON entry init(String), whose default hides it.
     */
    public static void init(Activity activity) {
        boolean isSupportReStart = ManifestUtil.getBooleanMetaData(activity, "isSupportRestart", false);
        BtOneSdkLog.d("isSupportRestart: " + String.valueOf(isSupportReStart));
        init(activity, isSupportReStart, false);
    }

    /**
     * Registers the main SDK callback through sdkInit, then the log-upload listener, then the
     * other listeners. In each core callback the Java listener is called before the native message
     * is built, so Java receivers always see an event first. Each call creates new anonymous
     * listener instances and registers them again.
     */
    public static void init(final Activity activity, boolean isSupportReStart, boolean hideSplash) {
        BtOneSDKManager.sdkInit(getInitInfo(activity, isSupportReStart, hideSplash), new OnSDKListener() {
            @Override
            public void onInit(int code, String msg) {
                BtOneSdkLog.d("onInit statusCode: " + code + ",msg: " + msg);
                if (listener != null) {
                    listener.onInit(code, msg);
                }
                // Init reports the SDK's code and message unchanged through sendResult, as
                // key_sdk_init.
                sendResult(KEY_INIT, code, msg);
            }

            @Override
            public void onLogin(LoginResultInfo loginResultInfo, int code) {
                BtOneSdkLog.d("onLogin statusCode: " + code);
                if (listener != null) {
                    listener.onLogin(loginResultInfo, code);
                }

                // Login builds its map by hand rather than through sendResult because it attaches
                // extra fields. When loginResultInfo is null, the message holds only msgkey and
                // statusCode, with no statusDesc.
                Map<String, Object> m = new HashMap<>();
                m.put("msgkey", KEY_LOGIN);
                m.put(RESULT_KEY_CODE, code);

                if (loginResultInfo != null) {
                    // The session id is added only when it is non-empty. Unlike openId and desc,
                    // its value is not written to the log.
                    String sessionInfo = loginResultInfo.btSessionId;
                    if (!TextUtils.isEmpty(sessionInfo)) {
                        BtOneSdkLog.d("onLogin sessionId received");
                        m.put("sessionId", sessionInfo);
                    }

                    String openId = loginResultInfo.openId;
                    if (!TextUtils.isEmpty(openId)) {
                        BtOneSdkLog.d("onLogin openId: " + openId);

                        m.put("openId", openId);
                    }

                    // desc is sent under both "desc" and statusDesc, so readers of either field
                    // get the same text. An empty or null desc leaves both keys out.
                    String desc = loginResultInfo.desc;
                    if (!TextUtils.isEmpty(desc)) {
                        BtOneSdkLog.d("onLogin desc: " + desc);

                        m.put("desc", desc);
                        m.put(RESULT_KEY_DESC, desc);
                    }

                    BtOneSdkLog.d("onLogin platformId: " + loginResultInfo.platformId);
                    // platformId is added whenever loginResultInfo exists, with no emptiness
                    // check, unlike the string fields above.
                    m.put("platformId", loginResultInfo.platformId);
                }

                NativeManager.sendMessage(NativeManager.convertToJsonString(m));
            }

            @Override
            public void onLogout(int code, String msg) {
                BtOneSdkLog.d("onLogout statusCode: " + code + ",msg: " + msg);
                if (listener != null) {
                    listener.onLogout(code, msg);
                }
                sendResult(KEY_LOGOUT, code, msg);
            }

            @Override
            public void onPay(int code, String msg) {
                // Pay results go out as key_sdk_pay with the SDK's code and message as given.
                BtOneSdkLog.d("onPay statusCode: " + code + ",msg: " + msg);
                if (listener != null) {
                    listener.onPay(code, msg);
                }
                sendResult(KEY_PAY, code, msg);
            }

            @Override
            public void onExit(int code, String msg) {
                BtOneSdkLog.d("onExit statusCode: " + code + ",msg: " + msg);
                if (listener != null) {
                    listener.onExit(code, msg);
                }
                // Only code 0 tears down: SDK destroy, then finishing the activity, then killing
                // the process. killProcess ends the process at once, so it must stay last, or any
                // step after it would never run. Other codes are only forwarded to the listener;
                // unlike the other core callbacks, no message goes to the native side.
                if (code == 0) {
                    BtOneSDKManager.getInstance().sdkDestroy();
                    NativeManager.getActivity().finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        // Log-upload results are built by hand because they add a taskId, which sendResult has no
        // slot for. They are tagged key_sdk_upload_logan.
        BtOneSDKManager.getInstance().registerLoganListener(new BtLoganGlobalListener() {
            @Override
            public void onUploadResult(int statusCode, String statusDesc, String taskId) {
                Map<String, Object> m = new HashMap<>();
                m.put("msgkey", "key_sdk_upload_logan");
                m.put("statusCode", statusCode);
                m.put("statusDesc", statusDesc);
                m.put("taskId", taskId);
                NativeManager.sendMessage(NativeManager.convertToJsonString(m));
            }
        });

        // These registrations run after sdkInit returns, on every init call.
        setRiskListener();
        setPrivacyListener();
        setCommunityListener();
        setTapTapListener();
    }

    /**
     * Reports the update listener's cancel as a status-0 message that has only msgkey and
     * statusCode, with no statusDesc field.
     */
    private static void setTapTapListener() {
        BtOneSDKManager.getInstance().registerTapTapUpdateListener(new TapTapListener() {
            @Override
            public void onUpdateCancel() {
                Map<String, Object> m = new HashMap<>();
                m.put("msgkey", KEY_TAPTAP_UPDATE_CANCEL);
                m.put(RESULT_KEY_CODE, STATUS_OK);
                NativeManager.sendMessage(NativeManager.convertToJsonString(m));
            }
        });
    }

    /**
     * Only openFailed is handled here. It forwards the SDK's code and error text unchanged as
     * key_sdk_open_community_fail.
     */
    private static void setCommunityListener() {
        BtOneSdkLog.d("setCommunityListener");
        BtOneSDKManager.getInstance().setCommunityLifecycle(new CommunityLifecycle() {
            @Override
            public void openFailed(int code, String errMsg) {
                sendResult(KEY_OPEN_COMMUNITY_FAIL, code, errMsg);
            }
        });
    }

    /**
     * Both close events report status 0 with the event name as description. No SDK data comes with
     * them, so the native side can tell them apart only by msgkey.
     */
    private static void setPrivacyListener() {
        BtOneSdkLog.d("setPrivacyListener");
        BtOneSDKManager.getInstance().registerViewListener(new OnPrivacyViewListener() {
            @Override
            public void closePrivacyView() {
                BtOneSdkLog.d("closePrivacyView");

                sendResult(KEY_CLOSE_PRIVACY, STATUS_OK, "closePrivacyView");
            }

            @Override
            public void closeProtocolView() {
                BtOneSdkLog.d("closeProtocolView");

                sendResult(KEY_CLOSE_PROTOCOL, STATUS_OK, "closeProtocolView");
            }
        });
    }

    /**
     * Registers the guest-upgrade listener and then the real-name listener. Both map success to 0
     * and cancel to -2, and pass a failure's code and description through.
     */
    private static void setRiskListener() {
        BtOneSdkLog.d("setGuestUpgradeListener");
        BtOneSDKManager.getInstance().setGuestUpgradeListener(new OnGuestUpgradeListener() {
            @Override
            public void onSuccess() {
                BtOneSdkLog.d("onGuestUpgrade onSuccess");
                sendResult(KEY_GUEST_UPGRADE, STATUS_GUEST_UPGRADE_SUCCESS, "success");
            }

            @Override
            public void onFailed(int code, String desc) {
                BtOneSdkLog.d("onGuestUpgrade onFailed code=" + code + ", desc=" + desc);
                // Failure forwards the SDK's code and text as given, with no mapping to a fixed
                // constant.
                sendResult(KEY_GUEST_UPGRADE, code, desc);
            }

            @Override
            public void onCancel() {
                BtOneSdkLog.d("onGuestUpgrade onCancel");
                sendResult(KEY_GUEST_UPGRADE, STATUS_GUEST_UPGRADE_CANCEL, "cancel");
            }
        });

        BtOneSdkLog.d("setRealNameAuthListener");
        BtOneSDKManager.getInstance().setRealNameAuthListener(new OnRealNameAuthListener() {
            @Override
            public void onSuccess() {
                BtOneSdkLog.d("onRealNameAuth onSuccess");
                sendResult(KEY_REAL_NAME_AUTH, STATUS_REAL_NAME_AUTH_SUCCESS, "success");
            }

            @Override
            public void onFailed(int code, String desc) {
                BtOneSdkLog.d("onRealNameAuth onFailed code=" + code + ", desc=" + desc);
                // Real-name failure also forwards the SDK's code and text unchanged.
                sendResult(KEY_REAL_NAME_AUTH, code, desc);
            }

            @Override
            public void onCancel() {
                BtOneSdkLog.d("onRealNameAuth onCancel");
                sendResult(KEY_REAL_NAME_AUTH, STATUS_REAL_NAME_AUTH_CANCEL, "cancel");
            }
        });
    }

    /**
     * Packs the activity, as context, and the two flags into the SDKInitInfo that sdkInit
     * consumes. No other fields are set here.
     */
    private static SDKInitInfo getInitInfo(Activity activity, boolean isSupportReStart, boolean hideSplash) {
        SDKInitInfo initInfo = new SDKInitInfo();
        initInfo.setmCtx(activity);
        initInfo.setSupportReStart(isSupportReStart);
        initInfo.setHideSplash(hideSplash);

        return initInfo;
    }

    /**
     * Shared path for simple results. It puts msgkey, statusCode and statusDesc into a map,
     * serializes it once, logs the exact JSON and sends that same string. HashMap accepts a null
     * desc, so statusDesc may hold null.
     */
    private static void sendResult(String key, int result, String desc) {
        Map<String, Object> m = new HashMap<>();
        m.put("msgkey", key);
        m.put(RESULT_KEY_CODE, result);
        m.put(RESULT_KEY_DESC, desc);

        String msg = NativeManager.convertToJsonString(m);
        BtOneSdkLog.d("sendResult : msg = " + msg);

        NativeManager.sendMessage(msg);
    }

    // 初始化
    public static void init(String msg) {
        // JSON entry for init. The activity comes from NativeManager rather than from the caller.
        BtOneSdkLog.d("init " + msg);
        final Activity activity = NativeManager.getActivity();
        Map<String, Object> m = NativeManager.convertToJsonMap(msg);
        final boolean isSupportReStart = ManifestUtil.getBooleanMetaData(activity, "isSupportRestart", false);
        Object o = m.get("isHideSplash");
        // A missing isHideSplash means true. For example, msg "{}" hides the splash, whereas
        // init(Activity) shows it. A present value must be a Boolean, or the cast throws
        // ClassCastException.
        final boolean hideSplash = (o != null) ? (Boolean) o : true;

        // The flags are captured as finals, and the real init runs on the UI thread. runOnUiThread
        // runs it inline when already on that thread and queues it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSDKWrap.init(activity, isSupportReStart, hideSplash);
            }
        });
    }

    // 登录
    public static void login(String msg) {
        BtOneSdkLog.d("login " + msg);
        // msg is only logged. The outcome arrives later through onLogin as key_sdk_login.
        BtOneSDKManager.getInstance().sdkLogin();
    }

    // 注销
    public static void logout(String msg) {
        BtOneSdkLog.d("logout " + msg);
        // The result arrives through onLogout as key_sdk_logout.
        BtOneSDKManager.getInstance().sdkLogout();
    }

    // 退出游戏
    public static void exit(String msg) {
        BtOneSdkLog.d("exit " + msg);
        // The result arrives through onExit, which tears the process down only for code 0.
        BtOneSDKManager.getInstance().sdkExit();
    }

    // 销毁
    public static void destroy(String msg) {
        BtOneSdkLog.d("destroy " + msg);
        // Destroys the SDK without finishing the activity or the process, unlike onExit's code-0
        // path.
        BtOneSDKManager.getInstance().sdkDestroy();
    }

    /**
     * Maps the payment JSON onto SDKPaymentInfo. String and Integer fields are cast directly, so
     * each must already have that exact type or be absent (null). For example, a coinsAmount
     * parsed as a Long would throw ClassCastException.
     */
    private static SDKPaymentInfo getPaymentInfo(Map<String, Object> jsonMap) {
        SDKPaymentInfo paymentInfo = new SDKPaymentInfo();
        paymentInfo.setRoleId((String) jsonMap.get("roleId"));
        paymentInfo.setCallBackStr((String) jsonMap.get("callBackStr"));
        // money is turned into a string and then parsed, so either a JSON number or a numeric
        // string works: 6 and "6.00" both give 6.0. A missing key becomes "null" and throws
        // NumberFormatException.
        paymentInfo.setMoney(Double.parseDouble(String.valueOf(jsonMap.get("money"))));
        paymentInfo.setPayType((Integer) jsonMap.get("payType"));
        paymentInfo.setMoreCharge((Integer) jsonMap.get("moreCharge"));
        paymentInfo.setProductName((String) jsonMap.get("productName"));
        paymentInfo.setRate((Integer) jsonMap.get("rate"));
        paymentInfo.setGameGold((String) jsonMap.get("gameGold"));
        paymentInfo.setGoodsId((String) jsonMap.get("goodsId"));
        paymentInfo.setOutOrderNo((String) jsonMap.get("outOrderNo"));
        paymentInfo.setCoinsAmount((Integer) jsonMap.get("coinsAmount"));
        paymentInfo.setSign((String) jsonMap.get("sign"));

        // These three keys are optional and are set only when present. An absent key leaves
        // whatever SDKPaymentInfo holds by default.
        Object platformGoodsId = jsonMap.get("platformGoodsId");
        Object exStr = jsonMap.get("exStr");
        Object zoneId = jsonMap.get("zoneId");
        if (platformGoodsId != null) {
            paymentInfo.setPlatformGoodsId((String) platformGoodsId);
        }
        if (exStr != null) {
            paymentInfo.setExStr((String) exStr);
        }
        if (zoneId != null) {
            paymentInfo.setZoneId((String) zoneId);
        }
        return paymentInfo;
    }

    /**
     * Returns role info only when roleId, roleName, serverId, serverName and roleLevel are all
     * non-null, and tags it with type 4. If any one is missing it returns null, and pay then uses
     * the one-argument sdkPay.
     */
    public static GameRoleInfo getPayRoleInfo(Map<String, Object> jsonMap) {
        Object roleId = jsonMap.get("roleId");
        Object roleName = jsonMap.get("roleName");
        Object serverId = jsonMap.get("serverId");
        Object serverName = jsonMap.get("serverName");
        Object roleLevel = jsonMap.get("roleLevel");
        if (roleId != null && roleName != null && serverId != null && serverName != null && roleLevel != null) {
            GameRoleInfo gameRoleInfo = getGameRoleInfo(jsonMap);
            gameRoleInfo.setType(4);
            return gameRoleInfo;
        }
        return null;
    }

    // 支付
    public static void pay(String msg) {
        BtOneSdkLog.d("pay " + msg);
        // Payment info is parsed first, so its exceptions surface before the role check. Role info
        // goes along only when it is complete.
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(msg);
        SDKPaymentInfo paymentInfo = getPaymentInfo(jsonMap);
        GameRoleInfo gameRoleInfo = getPayRoleInfo(jsonMap);
        if (gameRoleInfo == null) {
            BtOneSDKManager.getInstance().sdkPay(paymentInfo);
        } else {
            BtOneSDKManager.getInstance().sdkPay(paymentInfo, gameRoleInfo);
        }
    }

    // @Deprecated 检验SDK是否初始化
    public static int checkSdkInit(String msg) {
        BtOneSdkLog.d("checkSdkInit @Deprecated " + msg);
        // Returns the manager's int unchanged; it is logged before it is returned.
        int result = BtOneSDKManager.getInstance().checkSdkInit();
        BtOneSdkLog.d("checkSdkInit @Deprecated - result: " + result);
        return result;
    }

    /**
     * Builds GameRoleInfo from the role JSON, which createRole, enterGame, upgradeRole and
     * getPayRoleInfo all share. ext is applied first, then the five core fields, then the optional
     * ones.
     */
    private static GameRoleInfo getGameRoleInfo(Map<String, Object> jsonMap) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        Object ext = jsonMap.get("ext");
        buildGameRoleInfo(ext, gameRoleInfo);

        // These five are always assigned, so a missing key stores null. roleLevel is cast to
        // Integer, so a Long or String value throws ClassCastException.
        gameRoleInfo.setRoleId((String) jsonMap.get("roleId"));
        gameRoleInfo.setRoleName((String) jsonMap.get("roleName"));
        gameRoleInfo.setRoleLevel((Integer) jsonMap.get("roleLevel"));
        gameRoleInfo.setServerId((String) jsonMap.get("serverId"));
        gameRoleInfo.setServerName((String) jsonMap.get("serverName"));

        Object roleCTime = jsonMap.get("roleCTime");
        Object loginTime = jsonMap.get("loginTime");
        Object lastLogoutTime = jsonMap.get("lastLogoutTime");
        Object registerTime = jsonMap.get("registerTime");
        Object vipLevel = jsonMap.get("vipLevel");
        Object logoutTime = jsonMap.get("logoutTime");
        Object onlineTime = jsonMap.get("onlineTime");
        Object roleExp = jsonMap.get("roleExp");
        Object expGain = jsonMap.get("expGain");
        Object scene = jsonMap.get("scene");
        Object lastOperation = jsonMap.get("lastOperation");
        Object roleLevelMTime = jsonMap.get("roleLevelMTime");
        Object power = jsonMap.get("power");
        Object gameRoleBalance = jsonMap.get("gameRoleBalance");
        Object guildId = jsonMap.get("guildId");
        Object guildName = jsonMap.get("guildName");
        Object guildLevel = jsonMap.get("guildLevel");
        Object guildLeader = jsonMap.get("guildLeader");

        // Optional fields are set only when present. Long fields go through String.valueOf first,
        // so 42 and "42" both become 42L, while "abc" throws NumberFormatException. String and
        // Integer fields are cast directly and need the exact type.
        if (roleCTime != null) {
            gameRoleInfo.setRoleCTime(Long.valueOf(String.valueOf(roleCTime)));
        }
        if (loginTime != null) {
            gameRoleInfo.setLoginTime((String) loginTime);
        }
        if (lastLogoutTime != null) {
            gameRoleInfo.setLastLogoutTime((String) lastLogoutTime);
        }
        if (registerTime != null) {
            gameRoleInfo.setRegisterTime(Long.valueOf(String.valueOf(registerTime)));
        }
        if (vipLevel != null) {
            gameRoleInfo.setVipLevel((Integer) vipLevel);
        }
        if (logoutTime != null) {
            gameRoleInfo.setLogoutTime((String) logoutTime);
        }
        if (onlineTime != null) {
            gameRoleInfo.setOnlineTime((String) onlineTime);
        }
        if (roleExp != null) {
            gameRoleInfo.setRoleExp(Long.parseLong(String.valueOf(roleExp)));
        }
        if (expGain != null) {
            gameRoleInfo.setExpGain(Long.parseLong(String.valueOf(expGain)));
        }
        if (scene != null) {
            gameRoleInfo.setScene((String) scene);
        }
        if (lastOperation != null) {
            gameRoleInfo.setLastOperation((String) lastOperation);
        }
        if (roleLevelMTime != null) {
            gameRoleInfo.setRoleLevelMTime(Long.parseLong(String.valueOf(roleLevelMTime)));
        }
        if (power != null) {
            gameRoleInfo.setPower(Long.parseLong(String.valueOf(power)));
        }
        if (gameRoleBalance != null) {
            gameRoleInfo.setGameRoleBalance((String) gameRoleBalance);
        }
        if (guildId != null) {
            gameRoleInfo.setGuildId((String) guildId);
        }
        if (guildName != null) {
            gameRoleInfo.setGuildName((String) guildName);
        }
        if (guildLevel != null) {
            gameRoleInfo.setGuildLevel((Integer) guildLevel);
        }
        if (guildLeader != null) {
            gameRoleInfo.setGuildLeader((String) guildLeader);
        }
        return gameRoleInfo;
    }

    /**
     * Copies the entries of a JSON ext object into a string map on the role.
     */
    private static void buildGameRoleInfo(Object ext, GameRoleInfo gameRoleInfo) {
        // Any ext that is not a JSONObject, null included, returns early and leaves ext unset on
        // the role.
        if (!(ext instanceof JSONObject)) {
            return;
        }

        JSONObject json = (JSONObject) ext;
        Map<String, String> map = new HashMap<>();
        // The map is attached before it is filled. If getString throws partway, the keys copied so
        // far stay on the role, and the error is only logged rather than thrown.
        gameRoleInfo.setExt(map);
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = json.getString(key);

                map.put(key, val);
            }
        } catch (JSONException e) {
            BtOneSdkLog.e("buildGameRoleInfo error", e);
        }
    }

    // 创角
    public static void createRole(String msg) {
        BtOneSdkLog.d("createRole " + msg);
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(msg);
        GameRoleInfo gameRoleInfo = getGameRoleInfo(jsonMap);
        // Type 1 here, 2 in enterGame, 3 in upgradeRole and 4 in getPayRoleInfo. Otherwise these
        // methods share the same parsing.
        gameRoleInfo.setType(1);
        BtOneSDKManager.getInstance().createRole(gameRoleInfo);
    }

    // 进入游戏
    public static void enterGame(String msg) {
        BtOneSdkLog.d("enterGame " + msg);
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(msg);
        GameRoleInfo gameRoleInfo = getGameRoleInfo(jsonMap);
        // Same role parsing as createRole. Only the type value and the manager method differ.
        gameRoleInfo.setType(2);
        BtOneSDKManager.getInstance().enterGame(gameRoleInfo);
    }

    // 角色升级
    public static void upgradeRole(String msg) {
        BtOneSdkLog.d("upgradeRole " + msg);
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(msg);
        GameRoleInfo gameRoleInfo = getGameRoleInfo(jsonMap);
        // The type is set after parsing, so nothing in msg can change it.
        gameRoleInfo.setType(3);
        BtOneSDKManager.getInstance().upgradRole(gameRoleInfo);
    }

    // 是否显示用户中心按钮
    public static boolean isShowUserCenterButton(String msg) {
        BtOneSdkLog.d("isShowUserCenterButton " + msg);
        // The manager's value is returned as it is; the true/false text only feeds the log.
        boolean result = BtOneSDKManager.getInstance().isShowUserCenterButton();
        BtOneSdkLog.d("isShowUserCenterButton - result: " + (result ? "true" : "false"));
        return result;
    }

    // 打开用户中心
    public static void showUserCenter(String msg) {
        BtOneSdkLog.d("showUserCenter " + msg);
        BtOneSDKManager.getInstance().showUserCenter();
    }

    // 打开论坛
    public static void showBBSpage(String msg) {
        BtOneSdkLog.d("showBBSpage " + msg);
        BtOneSDKManager.getInstance().showBBSpage();
    }

    // 打开浏览器
    public static void showWebBrowser(String msg) {
        BtOneSdkLog.d("showWebBrowser " + msg);
        // url may be null when absent. isUserBrowser is unboxed by the (boolean) cast, so a
        // missing key throws NullPointerException.
        Activity activity = NativeManager.getActivity();
        Map<String, Object> obj = NativeManager.convertToJsonMap(msg);
        String url = (String) obj.get("url");
        boolean isUseOne = (boolean) obj.get("isUserBrowser");
        BtOneSDKManager.getInstance().showWebBrowser(activity, url, isUseOne);
    }

    // 获取DevJson
    public static String getDevJson(String msg) {
        BtOneSdkLog.d("getDevJson " + msg);
        String result = BtOneSDKManager.getInstance().getDevJson();
        BtOneSdkLog.d("getDevJson result: " + result);
        return result;
    }

    // 获取设备信息
    public static String getDeviceProperties(String msg) {
        BtOneSdkLog.d("getDeviceProperties " + msg);
        String result = BtOneSDKManager.getInstance().getDeviceProperties();
        BtOneSdkLog.d("getDeviceProperties result: " + result);
        return result;
    }

    // 获取网络状态
    public static String getNetworkInfo(String msg) {
        BtOneSdkLog.d("getNetworkInfo " + msg);
        // The network type name comes straight from NetworkUtil with the app context, not from the
        // SDK manager.
        String result = NetworkUtil.getNetworkTypeName(NativeManager.getContext());
        BtOneSdkLog.d("getNetworkInfo - result: " + result);
        return result;
    }

    // 获取AppCode
    public static String getAppCode(String msg) {
        BtOneSdkLog.d("getAppCode " + msg);
        NativeManager.getContext();
        // The manager's app code is logged and then returned unchanged.
        String result = BtOneSDKManager.getInstance().getAppCode();
        BtOneSdkLog.d("getAppCode - result: " + result);
        return result;
    }

    // 获取GameId
    public static String getGameId(String msg) {
        BtOneSdkLog.d("getGameId " + msg);

        // garvobexId is read as int meta-data and returned as its decimal string.
        String result = String.valueOf(ManifestUtil.getIntMetaData(NativeManager.getContext(), "garvobexId"));
        BtOneSdkLog.d("getGameId - result: " + result);

        return result;
    }

    /**
     * 获取运行类型
     */
    public static int getRunningType(String msg) {
        BtOneSdkLog.d("getRunningType " + msg);

        // Reads the int manifest meta-data key debugconfig. The value returned when it is missing
        // is whatever ManifestUtil.getIntMetaData gives.
        int runningType = ManifestUtil.getIntMetaData(NativeManager.getContext(), "debugconfig");
        BtOneSdkLog.d("getRunningType - result: " + runningType);

        return runningType;
    }

    // 神策事件上报
    /*
    参数说明：
    eventId: 行为名称
    properties: 事件属性（JSON字符串）
    isFlush: 是否立即发送到服务端
    */
    public static void sensorsTrack(String msg) {
        // properties stays a JSON string and is handed over unparsed. isFlush is unboxed, so it
        // must be present as a Boolean, or a NullPointerException or ClassCastException follows.
        BtOneSdkLog.d("sensorsTrack " + msg);
        Map<String, Object> paramsMap = NativeManager.convertToJsonMap(msg);
        String eventId = (String) paramsMap.get("eventId");
        String data = (String) paramsMap.get("properties");
        boolean isFlush = (Boolean) paramsMap.get("isFlush");
        SaTrackManager.sensorsTrack(eventId, data, isFlush);
    }

    /**
     * 是否开启自动测试
     */
    public static boolean isAutomatorEnabled(String msg) {
        BtOneSdkLog.d("isAutomatorEnable " + msg);
        // Manifest flag bt_gautomator_enable, false when absent.
        boolean isAutomatorEnable = ManifestUtil.getBooleanMetaData(NativeManager.getContext(), "bt_gautomator_enable", false);
        BtOneSdkLog.d("isAutomatorEnable - result: " + (isAutomatorEnable ? "true" : "false"));
        return isAutomatorEnable;
    }

    /**
     * 显示加载框
     */
    public static void showTransition(String msg) {
        BtOneSdkLog.d("showTransition " + msg);
        final Activity activity = NativeManager.getActivity();
        // The dialog is shown on the UI thread because Android views may only be touched there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashUtil.showTransitionDialog(activity);
            }
        });
    }

    /**
     * 隐藏加载框
     */
    public static void hideTransition(String msg) {
        BtOneSdkLog.d("hideTransition " + msg);
        final Activity activity = NativeManager.getActivity();
        // Also posted through runOnUiThread. A hide issued from the same thread after a show
        // therefore runs after it, whether both are queued or both run inline.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashUtil.hideTransitionDialog();
            }
        });
    }

    /**
     * 获取当前用户id
     */
    public static String getCurrentUserId(String msg) {
        BtOneSdkLog.d("getCurrentUserId " + msg);
        // Pass-through to the manager. msg is only logged.
        return BtOneSDKManager.getInstance().getCurrentUserId();
    }

    /**
     * 获取用户类型
     */
    public static int getUserType(String msg) {
        BtOneSdkLog.d("getUserType " + msg);
        return BtOneSDKManager.getInstance().getUserType();
    }

    /**
     * Maps 0 to 3 onto WEB, TEXT, PIC and VIDEO. Any other id, for example 9 or -1, keeps the WEB
     * fallback, so this never returns null.
     */
    private static ShareManager.ShareType getShareType(int shareTypeId) {
        ShareManager.ShareType shareType = ShareManager.ShareType.WEB;
        switch (shareTypeId) {
            case 0:
                shareType = ShareManager.ShareType.WEB;
                break;
            case 1:
                shareType = ShareManager.ShareType.TEXT;
                break;
            case 2:
                shareType = ShareManager.ShareType.PIC;
                break;
            case 3:
                shareType = ShareManager.ShareType.VIDEO;
                break;
        }
        return shareType;
    }

    /**
     * Maps each id from 0 to 8 to one SharePlatform constant. Any other id, including the -1 that
     * callers use for a missing key, returns null, which share() treats as "no specific platform".
     */
    private static ShareManager.SharePlatform getSharePlatform(int platformId) {
        ShareManager.SharePlatform platform = null;
        switch (platformId) {
            case 0:
                platform = ShareManager.SharePlatform.SinaWeibo;
                break;
            case 1:
                platform = ShareManager.SharePlatform.WechatFriend;
                break;
            case 2:
                platform = ShareManager.SharePlatform.WechatMoment;
                break;
            case 3:
                platform = ShareManager.SharePlatform.QQ;
                break;
            case 4:
                platform = ShareManager.SharePlatform.QQZone;
                break;
            case 5:
                platform = ShareManager.SharePlatform.DouYin;
                break;
            case 6:
                platform = ShareManager.SharePlatform.XHS;
                break;
            case 7:
                platform = ShareManager.SharePlatform.KUAISHOU;
                break;
            case 8:
                platform = ShareManager.SharePlatform.TapTap;
                break;
        }
        return platform;
    }

    public static void share(String jsonData) {
        BtOneSdkLog.d("share " + jsonData);
        Map<String, Object> connectInfo = NativeManager.convertToJsonMap(jsonData);
        final Activity activity = NativeManager.getActivity();
        // shareType is required: the (int) cast unboxes, so a missing key throws
        // NullPointerException and a non-Integer value throws ClassCastException. A missing
        // sharePlatform becomes -1 and hence null.
        ShareManager.ShareType shareType = getShareType((int) connectInfo.get("shareType"));
        Object o = connectInfo.get("sharePlatform");
        ShareManager.SharePlatform sharePlatform = getSharePlatform(o != null ? (int) o : -1);
        Object object;
        String content;
        String title;
        String img;
        String url;
        String img_url;
        String carryTopic;
        String hashTagIds;
        String groupLabelIds;

        // Text fields default to empty strings when absent. carryTopic alone defaults to null.
        object = connectInfo.get("content");
        content = (object != null) ? (String) object : "";
        object = connectInfo.get("title");
        title = (object != null) ? (String) object : "";
        object = connectInfo.get("img");
        img = (object != null) ? (String) object : "";
        object = connectInfo.get("url");
        url = (object != null) ? (String) object : "";
        object = connectInfo.get("imgUrl");
        img_url = (object != null) ? (String) object : "";
        object = connectInfo.get("carryTopic");
        carryTopic = (object != null) ? (String) object : null;
        object = connectInfo.get("hashTagIds");
        hashTagIds = (object != null) ? (String) object : "";
        object = connectInfo.get("groupLabelIds");
        groupLabelIds = (object != null) ? (String) object : "";

        // Maps share outcomes to key_sdk_share messages: complete gives 0, error gives -1, cancel
        // gives -2. On error, library code -1 adds a hint asking the user to install the sharing
        // app and retry; any other error code gets the base failure text only.
        PlatformActionListener pListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                BtOneSdkLog.d("onComplete code = " + i);
                sendResult(KEY_SHARE, STATUS_SHARE_SUCCESS, "分享完成");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                BtOneSdkLog.d("onError code = " + i);
                StringBuilder sb = new StringBuilder("分享失败");
                if (i == -1) {
                    sb.append("，请先安装分享应用后重试。");
                }
                sendResult(KEY_SHARE, STATUS_SHARE_FAIL, sb.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                BtOneSdkLog.d("onCancel code = " + i);
                sendResult(KEY_SHARE, STATUS_SHARE_CANCEL, "分享取消");
            }
        };
        // Without a platform the shorter overload is used, and hashTagIds and groupLabelIds are
        // dropped. With a platform, both are passed along with it.
        if (sharePlatform == null) {
            ShareManager.getInstance().share(activity,
                    content,
                    title,
                    img,
                    img_url,
                    url,
                    carryTopic,
                    shareType,
                    pListener);
        } else {
            ShareManager.getInstance().share(activity,
                    content,
                    title,
                    img,
                    img_url,
                    url,
                    carryTopic,
                    hashTagIds,
                    groupLabelIds,
                    shareType,
                    sharePlatform,
                    pListener);
        }
    }

    /**
     * 是否显示分享按钮
     */
    public static boolean isShowShareButton(String msg) {
        BtOneSdkLog.d("isShowShareButton :" + msg);

        // A missing sharePlatform, or an id outside 0 to 8, passes null to the manager.
        Map<String, Object> connectInfo = NativeManager.convertToJsonMap(msg);
        Object object = connectInfo.get("sharePlatform");
        ShareManager.SharePlatform sharePlatform = getSharePlatform(object != null ? (int) object : -1);

        return ShareManager.getInstance().isShowShareButton(sharePlatform);
    }

    public static void interceptExit() {
        // Sends a status-0 key_intercept_exit message with a fixed exit text. It neither calls
        // sdkExit nor ends the process.
        sendResult(KEY_INTERCEPT_EXIT, STATUS_OK, "退出游戏");
    }

    public static void sendKeyUpMessage(int keyCode) {
        // Key-up events carry only msgkey and keyCode, with no statusCode or statusDesc, so they
        // bypass sendResult.
        Map<String, Object> m = new HashMap<>();
        m.put("msgkey", KEY_ON_KEY_UP);
        m.put("keyCode", keyCode);
        NativeManager.sendMessage(NativeManager.convertToJsonString(m));
    }

    /**
     * 打开移动端app
     */
    public static boolean openMobileApp(String msg) {
        BtOneSdkLog.d("openMobileApp " + msg);
        Map<String, Object> connectInfo = NativeManager.convertToJsonMap(msg);
        // Both parameters are optional strings, null when absent. The result is the manager's
        // boolean.
        String installParam = (String) connectInfo.get("installParam");
        String notInstallParam = (String) connectInfo.get("notInstallParam");
        return BtOneSDKManager.getInstance().openMobileApp(installParam, notInstallParam);
    }

    /**
     * 判断当前app是否由指定包名的app拉起
     */
    public static boolean isFromMobileApp(String msg) {
        BtOneSdkLog.d("isFromMobileApp " + msg);
        Map<String, Object> connectInfo = NativeManager.convertToJsonMap(msg);
        // sourcePackageName is null when absent and is passed as it is.
        String sourcePackageName = (String) connectInfo.get("sourcePackageName");
        return BtOneSDKManager.getInstance().isFromMobileApp(sourcePackageName);
    }

    public static boolean isShowGuestUpgradeAccount(String msg) {
        // The manager is queried before logging so that the log line can include the result.
        boolean result = BtOneSDKManager.getInstance().isShowGuestUpgradeAccount();
        BtOneSdkLog.d("isShowGuestUpgradeAccount " + msg + ", " + result);
        return result;
    }

    public static void gotoGuestUpgradeAccount(String msg) {
        BtOneSdkLog.d("gotoGuestUpgradeAccount " + msg);
        // The outcome arrives later through the guest-upgrade listener registered in init, as
        // key_sdk_guest_upgrade.
        BtOneSDKManager.getInstance().gotoGuestUpgradeAccount();
    }

    public static boolean isShowRealNameAuth(String msg) {
        boolean result = BtOneSDKManager.getInstance().isShowRealNameAuth();
        BtOneSdkLog.d("isShowRealNameAuth " + msg + ", " + result);
        return result;
    }

    public static void gotoRealNameAuth(String msg) {
        BtOneSdkLog.d("gotoRealNameAuth " + msg);
        // The outcome arrives later through the real-name listener registered in init, as
        // key_sdk_real_name_auth.
        BtOneSDKManager.getInstance().gotoRealNameAuth();
    }

    public static boolean getUserRealNameStatus(String msg) {
        boolean result = BtOneSDKManager.getInstance().getUserRealNameStatus();
        BtOneSdkLog.d("getUserRealNameStatus " + msg + ", " + result);
        return result;
    }

    public static boolean getGovAuthStatus(String msg) {
        boolean result = BtOneSDKManager.getInstance().getGovAuthStatus();
        BtOneSdkLog.d("getGovAuthStatus " + msg + ", " + result);
        return result;
    }

    public static String getPrivacyName(String msg) {
        String result = BtOneSDKManager.getInstance().getPrivacyName();
        BtOneSdkLog.d("getPrivacyName " + msg + ", " + result);
        return result;
    }

    public static String getProtocolName(String msg) {
        String result = BtOneSDKManager.getInstance().getProtocolName();
        BtOneSdkLog.d("getProtocolName " + msg + ", " + result);
        return result;
    }

    public static void showPrivacyView(String msg) {
        BtOneSdkLog.d("showPrivacyView " + msg);
        // Closing this view is reported by the privacy listener as key_sdk_close_privacy with
        // status 0.
        BtOneSDKManager.getInstance().showPrivacyView();
    }

    public static void showProtocolView(String msg) {
        BtOneSdkLog.d("showProtocolView " + msg);
        // Closing this view is reported as key_sdk_close_protocol with status 0.
        BtOneSDKManager.getInstance().showProtocolView();
    }

    public static String getPersonalInfoName(String msg) {
        String result = BtOneSDKManager.getInstance().getPersonalInfoName();
        BtOneSdkLog.d("getPersonalInfoName " + msg + ", " + result);
        return result;
    }

    public static void showPersonalInfoView(String msg) {
        BtOneSdkLog.d("showPersonalInfoView " + msg);
        BtOneSDKManager.getInstance().showPersonalInfoView();
    }

    public static String getThirdPartyShareName(String msg) {
        String result = BtOneSDKManager.getInstance().getThirdPartyShareName();
        BtOneSdkLog.d("getThirdPartyShareName " + msg + ", " + result);
        return result;
    }

    public static void showThirdPartyShareView(String msg) {
        BtOneSdkLog.d("showThirdPartyShareView " + msg);
        BtOneSDKManager.getInstance().showThirdPartyShareView();
    }

    public static void loganUpload(String msg) {
        BtOneSdkLog.d("loganUpload " + msg);
        Map<String, Object> p = NativeManager.convertToJsonMap(msg);
        Object o = p.get("showDialog");
        // showDialog defaults to true when absent. A present value must be a Boolean.
        boolean isShowDialog = (o != null) ? (Boolean) o : true;
        // The upload result comes back through the log-upload listener registered in init, tagged
        // with its task id.
        BtOneSDKManager.getInstance().loganUpload(isShowDialog);
    }

    public static void loganLogUnity(String msg) {
        BtOneSdkLog.d("loganLogUnity " + msg);
        Map<String, Object> p = NativeManager.convertToJsonMap(msg);
        Object o = p.get("log");
        // A missing log key passes null to the manager.
        String log = (String) o;
        BtOneSDKManager.getInstance().loganLogUnity(log);
    }

    public static void joinQQGroup(String msg) {
        BtOneSdkLog.d("joinQQGroup param = " + msg);
        Map<String, Object> p = NativeManager.convertToJsonMap(msg);
        // NativeManager.safeGetValue is given fallbacks of "" for url and true for backGame. The
        // url value is the first argument to joinQQGroup.
        String id = NativeManager.safeGetValue(p, "url", "");
        boolean backGame = NativeManager.safeGetValue(p, "backGame", true);
        BtOneSDKManager.getInstance().joinQQGroup(id, backGame);
    }


    public static String getSensorProperties(String msg) {
        BtOneSdkLog.d("getSensorProperties " + msg);
        String result = BtOneSDKManager.getInstance().getSensorProperties();
        BtOneSdkLog.d("getSensorProperties result: " + result);
        return result;
    }

    public static void openAiCustomerService(String msg) {
        BtOneSdkLog.d("openAiCustomerService param = " + msg);
        Map<String, Object> p= NativeManager.convertToJsonMap(msg);
        // Both values fall back to empty strings and are passed in the order roleName, serverId.
        String arg1 = NativeManager.safeGetValue(p, "roleName", "");
        String arg2 = NativeManager.safeGetValue(p, "serverId", "");
        BtOneSDKManager.getInstance().openAiCustomerService(arg1, arg2);
    }

    public static void pcQRScanLogin(String msg) {
        BtOneSdkLog.d("pcQRScanLogin param = " + msg);
        // msg is only logged; the scan is opened with no arguments.
        BtOneSDKManager.getInstance().openQrcodeScan();
    }

    public static void openCommunity(String msg) {
        BtOneSdkLog.d("openCommunity param = " + msg);
        Map<String, Object> p= NativeManager.convertToJsonMap(msg);
        // Open failures come back through the community listener as key_sdk_open_community_fail.
        String id = NativeManager.safeGetValue(p, "url", "");
        BtOneSDKManager.getInstance().openCommunity(id);
    }

    public static void openBrowser(String msg) {
        BtOneSdkLog.d("openBrowser param = " + msg);
        Map<String, Object> p= NativeManager.convertToJsonMap(msg);
        String url = NativeManager.safeGetValue(p, "url", "");
        // The useExternalBrowser value, false when absent, becomes the second argument.
        boolean backFromOld = NativeManager.safeGetValue(p, "useExternalBrowser", false);
        BtOneSDKManager.getInstance().openBrowser(url, backFromOld);
    }

    // 调用 打开TapTap评论
    public static void openReviewInTapTap(String msg) {
        BtOneSdkLog.d("openReviewInTapTap param = " + msg);
        Map<String, Object> p= NativeManager.convertToJsonMap(msg);
        // appId falls back to "".
        String arg1 = NativeManager.safeGetValue(p, "appId", "");
        BtOneSDKManager.getInstance().openReviewInTapTap(arg1);
    }

    public static void updateFromTapTap(String msg) {
        BtOneSdkLog.d("updateFromTapTap param = " + msg);
        // A cancel of the update is reported through the update listener registered in init.
        BtOneSDKManager.getInstance().updateFromTapTap();
    }

    public static boolean isSupportTapTap(String msg) {
        BtOneSdkLog.d("isSupportTapTap param = " + msg);
        return BtOneSDKManager.getInstance().isSupportTapTap();
    }

    // 设置区ID
    public static void setZoneId(String msg) {
        BtOneSdkLog.d("setZoneId : " + msg);
        Map<String,Object> param = NativeManager.convertToJsonMap(msg);
        // zoneId is null when absent and is passed as it is.
        String zoneId = (String) param.get("zoneId");
        BtOneSDKManager.getInstance().setZoneId(zoneId);
    }

    // 获取App启动时间戳
    public static long getAppStartTime(String msg) {
        BtOneSdkLog.d("getActivityCreateTimeStamp param = " + msg);
        // Returns the manager's activity-create timestamp as the app start time.
        return BtOneSDKManager.getInstance().getActivityCreateTimeStamp();
    }

    /**
     * 打开浏览器（V2）
     */
    public static void openBrowserV2(String msg) {
        BtOneSdkLog.d("openBrowserV2 : " + msg);
        Map<String,Object> params = NativeManager.convertToJsonMap(msg);
        String url = (String) params.get("url");
        // Both flags are unboxed, so useExternalBrowser and hideNavBar must be present as
        // Booleans, unlike openBrowser, which falls back to false.
        boolean isOpenBrowser = (Boolean) params.get("useExternalBrowser");
        boolean isHideNavbar = (Boolean) params.get("hideNavBar");
        BtOneSDKManager.getInstance().openBrowserV2(url, isOpenBrowser, isHideNavbar);
    }

    // 获取ZcToken
    public static String getZcToken(String msg) {
        BtOneSdkLog.d("getZcToken : " + msg);
        return BtOneSDKManager.getInstance().getZcToken();
    }

    // ZcToken 是否有效
    public static boolean isValidZcToken(String msg){
        BtOneSdkLog.d("isValidZcToken : " + msg);
        return BtOneSDKManager.getInstance().isValidZcToken();
    }

    public static void openIntelligentCustomer(String msg){
        BtOneSdkLog.d("openIntelligentCustomer : " + msg);
        BtOneSDKManager.getInstance().openIntelligentCustomer();
    }

    /**
     * 获取渠道id
     *
     * @return  渠道id
     */
    public static long getChannelId(String msg){
        BtOneSdkLog.d("getChannelId " + msg);
        // The manager's long value is logged and then returned unchanged.
        long result = BtOneSDKManager.getInstance().getChannelId();
        BtOneSdkLog.d("getChannelId - result: " + result);
        return result;
    }

    public static int getPlatformId(String msg){
        BtOneSdkLog.d("getPlatformId " + msg);
        int result = BtOneSDKManager.getInstance().getPlatformId();
        BtOneSdkLog.d("getPlatformId - result: " + result);
        return result;
    }

    public static int getCochannelId(String msg){
        BtOneSdkLog.d("getCochannelId " + msg);
        int result = BtOneSDKManager.getInstance().getCochannelId();
        BtOneSdkLog.d("getCochannelId - result: " + result);
        return result;
    }

    public static boolean isAppReviewing(String msg) {
        BtOneSdkLog.d("isAppReviewing : " + msg);
        return BtOneSDKManager.getInstance().isAppReviewing();
    }

    public static boolean shouldShowLogoutButton(String msg) {
        BtOneSdkLog.d("shouldShowLogoutButton : " + msg);
        // The manager's answer is logged and returned as it is.
        boolean res = BtOneSDKManager.getInstance().shouldShowLogoutButton();
        BtOneSdkLog.d("shouldShowLogoutButton result =  " + res);
        return res;
    }

    public static void goToAccountDeletion(String msg) {
        BtOneSdkLog.d("goToAccountDeletion : " + msg);
        BtOneSDKManager.getInstance().goToAccountDeletion();
    }

    /**
     * Optional receiver set by setListener. Each core callback checks it for null, so leaving it
     * unset only skips forwarding, never the native message.
     */
    private static OnSDKListener listener;
}
