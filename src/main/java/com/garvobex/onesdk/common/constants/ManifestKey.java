/*
 * Collects the string names under which SDK settings are declared in AndroidManifest, grouped by
 * region into environment, initialization, miscellaneous, third-party SDK and switch settings. The
 * class has no methods and no state. Every field is a public static final String set from a
 * literal, so it is a compile-time constant copied into each class that reads it, and a changed
 * value reaches callers only after they are recompiled. Lookups use the exact literal, in its mix
 * of camelCase, underscore and bt-prefixed styles, not the Java field name.
 */
package com.garvobex.onesdk.common.constants;

/**
 * AndroidManifest中定义的key
 */
public class ManifestKey {
    //region 环境
    public static final String KEY_DEBUG_CONFIG = "debugconfig";
    /**
     * This environment key has no doc comment of its own, and as with every entry here, only the
     * literal takes part in a lookup, so a manifest name must match it character for character.
     */
    public static final String KEY_CBT_VERSION = "cbtVersion";
    /** 渠道号 */
    public static final String KEY_CHANNEL_ID = "btchannelId";
    /** 日志开关 */
    public static final String KEY_LOG_FLAG = "sdkLogConfig";
    /** 隐藏环境提示 */
    public static final String KEY_HIDE_ENV_TIPS = "isHiddleEnvTips";
    /** 用户在线上报地址 */
    public static final String KEY_USER_ONLINE_URL = "bt_user_online_url";
    /** AI客服中台地址 */
    public static final String KEY_AI_CUSTOMER_WEB_URL = "bt_ai_customer_web_url";
    /** 客服v2地址 */
    public static final String KEY_CUSTOMER_V2_URL = "bt_web_customer_v2_url";
    /**
     * It shares the bt_ snake_case style of the URL keys around it but has no doc comment, and
     * this class records only the name, not the kind of value stored under it.
     */
    public static final String KEY_UPLOAD_DATA = "bt_upload_data";
    /** 广告上报地址 */
    public static final String KEY_AD_REPORT_URL = "bt_ad_report_url";
    /** 注销接口，中台地址 */
    public static final String KEY_DEL_ACCOUNT_URL = "bt_web_del_account_url";
    /** 中台地址 */
    public static final String KEY_ONE_SERVER_URL = "bt_one_server_url";
    /** 框架sdk版本 */
    public static final String KEY_FRAME_SDK_VERSION = "bt_frame_sdk_version";
    /** 易盾账号地址 */
    public static final String KEY_YD_ACCOUNT_URL = "bt_yd_account_url";
    /** 易盾支付地址 */
    public static final String KEY_YD_PAY_URL = "bt_yd_pay_url";
    /** 易盾sdk版本 */
    public static final String KEY_YD_SDK_VERSION = "bt_yd_sdk_version";
    /**
     * Marked deprecated, which only makes the compiler warn at each use; the constant is still
     * defined and a manifest can still carry it.
     */
    @Deprecated
    public static final String KEY_ALI_RUM_ENABLE = "btAliRumEnable";
    /**
     * Removing a deprecated constant would break compilation of any class that still refers to it,
     * while classes already compiled keep their inlined copy of the literal.
     */
    @Deprecated
    public static final String KEY_ALI_RUM_APP_ID = "btAliRumAppId";
    /**
     * The three deprecated btAliRum keys form one group: an enable flag, an app id and an address.
     */
    @Deprecated
    public static final String KEY_ALI_RUM_ADDRESS = "btAliRumAddress";
    /**
     * Its literal btoneId is lower-case after the bt prefix, and matching names with equals is
     * case-sensitive, so btOneId would not match.
     */
    @Deprecated
    public static final String KEY_ONE_ID = "btoneId";
    //endregion

    //region 一般用于进行SDK初始化
    /** 游戏渠道号 */
    public static final String KEY_CO_CHANNEL_ID = "cochannelId";
    /** 平台编号 */
    public static final String KEY_PLATFORM_ID = "btplatformId";
    /** 游戏编号 */
    public static final String KEY_GAME_ID = "garvobexId";
    /** 程序包标识 */
    public static final String KEY_HOST_APP_CODE = "btAppCode";
    /** 云游戏-云端安装安卓包 */
    public static final String KEY_DOUYIN_CLOUD_ENABLE = "isDouyinCloudApk";
    //endregion

    //region 其他
    /** ONESDK的Application是否延迟初始化 */
    public static final String KEY_ONESDK_INIT_DELAY = "btIsOneSDKInitDelay";
    /** 注销时隐藏的系统id */
    public static final String KEY_REVOKE_LOGOUT_HIDDEN_SYS_IDS = "btRevokeLogoutHiddenSysIds";
    /** 是否忽略上报模拟器 */
    public static final String KEY_SKIP_REPORT_EMULATOR = "btSkipReportEmulator";
    /** 平台App启动Intent */
    public static final String KEY_PLATFORM_APP_INTENT = "key_platform_app_intent";
    /** 是否离线SDK */
    public static final String KEY_IS_OFFLINE_SDK = "btIsOfflineSDK";
    /**
     * The field name and the literal differ, so a manifest entry must use
     * btTrackPlatformSdkVersion, not a name built from the field.
     */
    public static final String KEY_PLATFORM_SDK_VERSION = "btTrackPlatformSdkVersion";
    /**
     * The field and its literal are named differently here as well: the field carries a BT prefix,
     * while the literal is the camelCase btShowPolicy.
     */
    public static final String KEY_BT_SHOW_POLICY = "btShowPolicy";
    /** 游戏主入口 */
    public static final String KEY_GAME_MAIN_ACT = "gameMainActivity";
    /** sa */
    public static final String KEY_SA_SERVER_URL = "sdkSaServerUrl";
    /** H5支付开关 */
    public static final String KEY_H5_PAY_ENABLE = "webH5PayEnable";
    //endregion

    //region 第三方SDK
    /** 微信：AppId */
    @Deprecated
    public static final String KEY_WEIXIN_APP_ID = "btWeixinAppId";
    /** 微信登录开关 */
    @Deprecated
    public static final String KEY_WEIXIN_LOGIN_ENABLE = "btWeixinLoginEnable";
    /** qq：AppId */
    @Deprecated
    public static final String KEY_QQ_APP_ID = "btQQAppId";
    /** qq登录开关 */
    @Deprecated
    public static final String KEY_QQ_LOGIN_ENABLE = "btQQLoginEnable";
    /** 微博：AppId */
    @Deprecated
    public static final String KEY_WEIBO_APP_ID = "btWeiboAppId";
    /** 微博登录开关 */
    @Deprecated
    public static final String KEY_WEIBO_LOGIN_ENABLE = "btWeiboLoginEnable";
    /** 微博：scope */
    @Deprecated
    public static final String KEY_WEIBO_LOGIN_SCOPE = "btWeiboLoginScope";
    /** 启动页 */
    @Deprecated
    public static final String KEY_SPLASH = "bt_splash";
    /** reyun-appkey */
    public static final String KEY_REYUN_APP_KEY = "btReYunAppKey";
    /** TapDB-appid */
    @Deprecated
    public static final String KEY_TAPTAP_DB_APP_ID = "btTaptapDbAppId";
    /** TapTap-test */
    @Deprecated
    public static final String KEY_TAPTAP_TEST = "isTaptapTest";
    /** TapDB-enable */
    @Deprecated
    public static final String KEY_TAPTAP_DB_ENABLE = "taptapDbEnable";
    /** hykb-gameid */
    @Deprecated
    public static final String KEY_HYKB_GAME_ID = "btHykbGameId";
    /** hykb-绑定账号 */
    @Deprecated
    public static final String KEY_HYKB_BIND_ACCOUNT = "hykbBindAccount";
    /** hykb-enable */
    @Deprecated
    public static final String KEY_HYKB_ENABLE = "btHykbEnable";
    /** taptap-clientid */
    @Deprecated
    public static final String KEY_TAPTAP_CLIENT_ID = "btTaptapClientId";
    /** taptap-clienttoken */
    @Deprecated
    public static final String KEY_TAPTAP_CLIENT_TOKEN = "btTaptapClientToken";
    /** taptap-绑定账号 */
    @Deprecated
    public static final String KEY_TAPTAP_BIND_ACCOUNT = "tapBindAccount";
    /** taptap-debug */
    @Deprecated
    public static final String KEY_TAPTAP_DEBUG = "isOpenTaptapDebug";
    /** 快手-appid */
    public static final String KEY_KUAISHOU_APP_ID = "btKuaishouAppId";
    /** 快手-appname */
    public static final String KEY_KUAISHOU_APP_NAME = "btKuaishouAppName";
    /** 快手-debug */
    public static final String KEY_KUAISHOU_APP_DEBUG = "isOpenKuaishouDebug";
    /** 头条-appid */
    public static final String KEY_TOUTIAO_APP_ID = "btTouTiaoAppId";
    /** 头条-appname */
    public static final String KEY_TOUTIAO_APP_NAME = "btTouTiaoAppName";
    /** 头条-debug */
    public static final String KEY_TOUTIAO_APP_DEBUG = "isOpenToutiaoDebug";
    /** 头条-api来源 */
    public static final String KEY_TOUTIAO_API_SOURCE = "isToutiaoApiSource";
    /** 抖音-appid */
    public static final String KEY_DOUYIN_APP_KEY = "btDouyinAppId";
    /** 抖音-渠道名 */
    public static final String KEY_DOUYIN_CHANNEL_NAME = "btDouyinChannelName";
    /** 抖音-debug */
    public static final String KEY_DOUYIN_APP_DEBUG = "isOpenDouyinDebug";
    /** 广点通-actionSetId */
    public static final String KEY_GDT_ACTIONSETID = "btgdtActionSetID";
    /** 广点通-appSecretKey */
    public static final String KEY_GDT_APPSECRETKEY = "btgdtAppSecretKey";
    /** 广点通-debug */
    public static final String KEY_GDT_APP_DEBUG = "tencentAdDebug";
    /** 广点通-api来源 */
    public static final String KEY_GDT_API_SOURCE = "isGdtApiSource";
    /** reyun-debug */
    public static final String KEY_REYUN_APP_DEBUG = "isOpenReyunDebug";
    /** 是否用崩溃捕捉 */
    @Deprecated
    public static final String KEY_CRASH_HANDLE_ENABLE = "btCrashHandleEnable";
    /** 过渡闪屏 */
    public static final String KEY_SPLASH_TRANSITION_ENABLE = "btSplashTransitionEnable";
    /**
     * It pairs with the transition enable flag above, and since this class holds only the name,
     * the duration's unit and format are whatever the reading code expects.
     */
    public static final String KEY_SPLASH_TRANSITION_DURATION = "btSplashTransitionDuration";
    //endregion
    @Deprecated
    public static final String KEY_SUPPORT_THIRD_PART = "btIsSupportThirdLogin";
    /**
     * This and the neighbouring deprecated login keys sit after the third-party region closes and
     * before the switches region opens, so they belong to no region.
     */
    @Deprecated
    public static final String KEY_SUPPORT_ONE_KEY_LOGIN = "btIsSupportOneKeyLogin";
    /**
     * Its literal visibleLoginTypesInMainPage has no bt prefix, unlike most keys here.
     */
    @Deprecated
    public static final String KEY_THIRD_LOGIN_MAIN_PAGE_VISIBLE = "visibleLoginTypesInMainPage";

    //region 其他开关
    /**
     * Yinli
     */
    public static final String KEY_YINLI_ACCESS_TOKEN = "btYinliAccessToken";
    /**
     * The Yinli doc comment above covers only the access token; this enable flag is its companion
     * and uses an is prefix in place of bt.
     */
    public static final String KEY_YINLI_ENABLE = "isYinliEnable";
    /** 是否显示用户中心按钮 */
    public static final String KEY_SHOW_USER_CENTER = "btisShowUserCenterBtn";
    /** 权限模式 */
    @Deprecated
    public static final String KEY_PERMISSION_MODE = "btPermissionMode";
    /** 微博分享开关 */
    @Deprecated
    public static final String KEY_WB_SHARE_ENABLE = "wbShareEnable";
    //endregion
}
