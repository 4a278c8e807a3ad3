/*
 * Holds the string ids used to tag tracking events, grouped by flow: SDK init and login,
 * third-party login, crash and network reports, payment, splash and permissions, native and
 * one-key login steps, OAID setup and the account-revoke cooling period. The class has only public
 * static final String fields and no methods, so callers pass these values straight into event
 * reports. No two fields share a value.
 */
package com.garvobex.onesdk.track.constants;

/**
 * Values are kept as String, so a report carries them as text. Within a group they need not rise
 * in declaration order: LOGIN_SUCCEED is 100010, while LOGIN_FAILED, declared after it, is 100009.
 */
public class EventId {
    /**
     * The core lifecycle ids sit in the 1000xx range. INIT_FAILED is 100015, apart from INIT_START
     * and INIT_SUCCEED, so a lookup by adjacency would miss it.
     */
    public static final String INIT_START = "100001";
    public static final String INIT_SUCCEED = "100002";
    public static final String LOGIN_START = "100003";
    public static final String LOGIN_SUCCEED = "100010";
    public static final String LOGIN_FAILED = "100009";
    public static final String GET_SESSION_FAILED = "100011";
    public static final String GET_SESSION_SUCCEED = "100012";
    public static final String ENTER_GAME = "100013";
    public static final String INIT_FAILED = "100015";

    /**
     * From here on every id is in the 50xxxx range, except NATIVE_LOGIN_CLICK_SMS_CODE at 101053.
     */
    public static final String THIRD_LOGIN_START = "500399";
    public static final String THIRD_LOGIN_CALLBACK = "500400";
    public static final String APP_LAUNCH_SOURCE = "502892";
    public static final String CANARY_REQUEST = "501410";
    public static final String CANARY_USE = "501412";

    /**
     * The REVISION ids run from 501415 to 501426 with gaps, so a new value has to be checked
     * against every field in the class, not just its neighbours.
     */
    public static final String REVISION_LOGIN_RECORD = "501415";
    public static final String REVISION_THIRD_ENTRY = "501417";
    public static final String REVISION_THIRD_ENTRY_POLICY = "501418";
    public static final String REVISION_GUIDE_BIND_PHONE = "501419";
    public static final String REVISION_GUIDE_BIND_PHONE_NEXT = "501420";
    public static final String REVISION_BIND_PHONE = "501421";
    public static final String REVISION_SELECT_PAY_CHANNEL = "501426";
    public static final String SDK_CRASH_CATCH = "500703";
    public static final String SDK_REPORT_NO_NETWORK = "502715";//无网络上报后台

    public static final String PAYMENT_START = "500766";
    public static final String PAYMENT_SUCCESS_CALLBACK = "500767";
    public static final String PAYMENT_FAILED_CALLBACK = "500768";

    public static final String SDK_SPLASH_START = "500782";
    public static final String SDK_SPLASH_END = "500783";
    public static final String SDK_PERMISSION_REQUEST = "500784";

    /**
     * Most native-login ids are 5009xx, but SWITCH_ACCOUNT (500927) sits just above the one-key
     * range, the real-name submit results are 500185 and 500184, and the SMS click is 101053. A
     * value can't be inferred from its group.
     */
    public static final String NATIVE_LOGIN_START = "500987";
    public static final String NATIVE_LOGIN_SHOW_VIEW = "500988";
    public static final String NATIVE_LOGIN_SELECT_LOGIN_WAY = "500989";
    public static final String NATIVE_LOGIN_SHOW_SMS_CODE = "500991";
    public static final String NATIVE_LOGIN_SUBMIT_LOGIN_TYPE = "500992";
    public static final String NATIVE_LOGIN_SHOW_REAL_NAME = "500993";
    public static final String NATIVE_LOGIN_SUBMIT_REAL_NAME = "500994";
    public static final String NATIVE_LOGIN_SHOW_ACTIVATE = "500995";
    public static final String NATIVE_LOGIN_SUBMIT_ACTIVATE = "500996";
    public static final String NATIVE_LOGIN_AUTO = "500997";
    public static final String NATIVE_LOGIN_SWITCH_ACCOUNT = "500927";
    public static final String NATIVE_LOGIN_SUBMIT_REAL_NAME_SUCCESS = "500185";//点击认证提交真实信息后验证成功
    public static final String NATIVE_LOGIN_SUBMIT_REAL_NAME_FAILED = "500184";//点击认证提交真实信息后验证失败
    public static final String NATIVE_LOGIN_CLICK_SMS_CODE = "101053";
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_STATUS = "502568";//选服检测 TAP 用户绑定手机号的状态
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_GET_CAPTCHA = "502569";//选服注册绑定手机号获取验证码
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_CLICK_BACK = "502570";//未绑定手机号时点击返回按钮
    public static final String NATIVE_LOGIN_TAP_BIND_PHONE_RESULT = "502571";//绑定手机号

    /**
     * The one-key ids 500917 to 500926 follow the flow init, check, accelerate and token.
     * TOKEN_FAILED is 500922, between CHECK_FAILED and ACCELERATE_START, not next to
     * TOKEN_SUCCESS.
     */
    public static final String ONE_KEY_CLICK_PRIVACY = "500912";
    public static final String ONE_KEY_CHECK_START = "500919";//一键登录调用 check 接口前上报
    public static final String ONE_KEY_CHECK_SUCCESS = "500920";//一键登录调用 check 接口成功后上报
    public static final String ONE_KEY_CHECK_FAILED = "500921";//一键登录调用 check 接口失败后上报
    public static final String ONE_KEY_ACCELERATE_START = "500923";//一键登录调用切换网络接口前上报
    public static final String ONE_KEY_ACCELERATE_SUCCESS = "500924";//一键登录调用切换网络成功后上报
    public static final String ONE_KEY_ACCELERATE_FAILED = "500925";//一键登录调用切换网络失败后上报
    public static final String ONE_KEY_LOGIN_TOKEN_SUCCESS = "500926";//一键登录获取 token 成功后上报
    public static final String ONE_KEY_LOGIN_TOKEN_FAILED = "500922";//一键登录获取 token 失败后上报
    public static final String ONE_KEY_INIT_START = "500917";//一键登录拉取 init 接口前上报
    public static final String ONE_KEY_INIT_SUCCESS = "500918";//一键登录拉取 init 接口成功后上报

    public static final String PERMISSION_GRANT_RECORD = "501025";
    public static final String TOUTIAO_REGISTER = "501030";
    public static final String REYUN_REGISTER = "501033";

    /**
     * The YUNDUAN and WEIDUAN ids interleave within 501363 to 501374, so matching request and
     * result ids in the two sets have no fixed offset.
     */
    public static final String OFFLINE_SHARE = "500264";
    public static final String YUNDUAN_THIRD_PAY_REQUEST = "501370";
    public static final String YUNDUAN_THIRD_PAY_RECEIVE_SUCCESS = "501374";
    public static final String YUNDUAN_THIRD_LOGIN_REQUEST = "501365";
    public static final String YUNDUAN_THIRD_LOGIN_RECEIVE_SUCCESS = "501369";
    public static final String WEIDUAN_DEVICE_REGISTER = "501363";
    public static final String WEIDUAN_DOWNLOAD_SUCCESS = "501364";
    public static final String WEIDUAN_THIRD_LOGIN_REQUEST = "501366";
    public static final String WEIDUAN_THIRD_LOGIN_SUCCESS = "501367";
    public static final String WEIDUAN_THIRD_LOGIN_FAILED = "501368";
    public static final String WEIDUAN_THIRD_PAY_REQUEST = "501371";
    public static final String WEIDUAN_THIRD_PAY_SUCCESS = "501372";
    public static final String WEIDUAN_THIRD_PAY_FAILED = "501373";
    public static final String THIRD_SDK_METHOD = "501241";
    public static final String CHECK_EMULATOR_INFO = "501484";

    public static final String OAID_START_INIT = "502581"; // 开始初始化或重新初始化
    public static final String OAID_INIT_RESULT = "502582"; // 初始化结果
    public static final String OAID_GET_INFO_RESULT = "502583"; // 获取oaid结果
    /* 一键登录页面展示 */
    public static final String ONE_KEY_LOGIN_PAGE_SHOW = "502855";
    /* 手机登录按钮 */
    public static final String ONE_KEY_LOGIN_CLICK_PHONE = "502856";
    /* 收不到验证码按钮 */
    public static final String ONE_KEY_LOGIN_CLICK_NOT_RECEIVED = "502857";
    /* 实名认证引导页 */
    public static final String ONE_KEY_LOGIN_GUIDE_SHOW = "502858";
    /* 实名认证引导页离开时间 */
    public static final String ONE_KEY_LOGIN_GUIDE_LEAVE = "502859";
    /**
     * The revoke cooling-period ids 502851 to 502853 are numerically below the one-key page ids
     * 502855 to 502859, though declared after them. No field here uses 502854.
     */
    public static final String REVOKE_COOLING_LOGIN_SHOW = "502851"; // 冷静期登录show
    public static final String REVOKE_COOLING_CANCEL_REVOKE = "502852"; // 冷静期登录撤销注销
    public static final String REVOKE_COOLING_CANCEL_LOGIN = "502853"; // 冷静期登录取消登录

}
