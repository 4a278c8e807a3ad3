/*
 * Names the SharedPreferences files and the entries stored inside them: SP_FILE_ constants mostly
 * name files and SP_KEY_ constants name entries, though names such as SP_WX_NAME or
 * SP_USER_ID_FILE follow other patterns. Android keeps each file as an XML file named after its
 * string, so changing a literal leaves data saved earlier under the old name, where the new name
 * cannot reach it. Nothing here ties a key to its file; callers make that pairing.
 */
package com.garvobex.onesdk.common.constants;

/**
 * SharePreference 配置
 */
public class SharePreferenceConfig {
    /** 通用渠道File */
    public static final String SP_CHANNEL_INFO =  "channel_info";
    /** 微信File */
    public static final String SP_WX_NAME = "sp_weixin";
    /** 微信存Key */
    public static final String SP_WX_KEY = "sp_weixin_action";
    /** 微信登录值 */
    public static final String SP_WX_VALUE_LOGIN = "LOGIN";
    /** 微信分享值 */
    public static final String SP_WX_VALUE_SHARE = "SHARE";
    /** SDK配置 */
    public static final String SP_FILE_SDK = "sdk_config";
    /** APP开始Intent */
    public static final String SP_APP_INTENT_FILE = "sp_app_intent_file";
    /**
     * This entry name goes with SP_APP_INTENT_FILE by its prefix, but nothing in this class
     * enforces that pairing.
     */
    public static final String SP_APP_INTENT_KEY = "sp_app_intent_key";

    /**
     * The file names below follow no single style (GAME_SP, AcitivationFile, btLauncherActivity),
     * and each must stay exactly as written to keep reaching existing data.
     */
    public static final String SP_FILE_DEVICE = "GAME_SP";
    public static final String SP_FILE_ACTIVATION = "AcitivationFile";
    public static final String SP_FILE_APP_CHANNEL_RESP = "AppChannelRespFile";
    public static final String SP_FILE_CUSTOMER_V2 = "CustomerV2";
    public static final String SP_FILE_LAUNCHER = "btLauncherActivity";
    /**
     * This file name is a plain string shaped like a class name, so renaming or moving that class
     * does not change it, and the stored data stays reachable under this name.
     */
    public static final String SP_FILE_PAY = "com.garvobex.onesdk.yd.pay.activity.PayActivity_file";
    public static final String SP_FILE_COMMUNITY = "browser_game_community";
    /** oneKeyLogin */
    public static final String SP_FILE_ONE_KEY_LOGIN = "sdk_one_key_login_file";
    /** 市场SharePreferencesKey */
    public static final String SP_FILE_MARKET = "sp_market_file";
    /** 通过sp来进行环境配置 */
    public static final String SP_FILE_ENV_CONFIG = "sp_env_config";
    /**
     * This key pairs with SP_FILE_ENV_CONFIG by name, and the canary constants below follow the
     * same file-and-key scheme.
     */
    public static final String SP_KEY_ENV_CONFIG = "sp_key_env_config";
    /** 灰度 */
    public static final String SP_FILE_CANARY_CONFIG = "sp_file_canary_config";
    public static final String SP_KEY_CANARY_CONFIG = "sp_key_canary_config";
    /** APP_CHANNEL_RESP */
    public static final String SP_KEY_APP_CHANNEL_RESP = "AppChannelResp";
    /**
     * A time entry kept alongside SP_KEY_APP_CHANNEL_RESP; the format of its value is set by
     * whichever code writes it.
     */
    public static final String SP_KEY_APP_CHANNEL_RESP_TIME = "UpdateAppChannelRespTime";
    /** 激活是否请求过 */
    public static final String SP_KEY_ACTIVATION = "AcitivationKey";
    public static final String SP_KEY_RECENT_USERS = "sp_recent_users";
    public static final String SP_KEY_IMEI = "sp_imei";
    public static final String SP_KEY_IMSI = "sp_imsi";
    public static final String SP_KEY_ANDROID_ID = "sp_android_id";
    public static final String SP_KEY_RAW_ANDROID_ID = "sp_raw_android_id";
    /** 应用首次启动标识 */
    public static final String SP_FILE_FIRST_LAUNCHER = "sp_file_first_launcher";
    public static final String SP_KEY_FIRST_LAUNCHER = "sp_key_first_launcher";
    /** 权限相关状态 */
    public static final String SP_KEY_UNITY_DELETED = "unityDeleted";
    public static final String SP_KEY_CAMERA_PERMANENTLY_DENIED = "cameraPermanentlyDenied";
    public static final String SP_KEY_STORAGE_PERMANENTLY_DENIED = "storagePermanentlyDenied";
    public static final String SP_KEY_OAID_PERMISSION_DENIED = "permissionDenied";
    /**
     * Unlike its neighbours, this literal repeats the constant's own upper-case name.
     */
    public static final String SP_KEY_CAMERA_PERMISSION_HAD_REQUEST = "SP_KEY_CAMERA_PERMISSION_HAD_REQUEST";
    /** 用户id */
    public static final String SP_USER_ID_FILE = "sp_user_id_file";
    /**
     * This key pairs by name with SP_USER_ID_FILE, following the _FILE and _KEY naming used by the
     * user id constants.
     */
    public static final String SP_USER_ID_KEY = "sp_user_id_key";
    /** ONESDK登录用户相关信息 */
    public static final String SP_KEY_BT_USER_INFO = "sp_bt_user_info";
    /** 面板协议勾选 */
    public static final String SP_KEY_PROTOCOL_CHECKED = "key_protocol_checked";
    /** === 权限 === */
    public static final String SP_PERMISSION_CONFIRM = "permission_confirm";
    public static final String SP_POLICY_AGREE_TIME = "policy_agree_time";
    public static final String SP_POLICY_UPDATE_TIME = "policy_update_time";
    public static final String SP_KEY_UUID = "sp_uuid";
    /**
     * This is a file name, not a key, even though it sits among the SP_KEY_ entries for OAID and
     * certificates.
     */
    public static final String SP_FILE_MSA_OAID = "btMsaOaid";
    public static final String SP_KEY_OAID = "sp_oaid";
    public static final String SP_KEY_MSA_CERT_PEM = "sp_msa_cert_pem";
    public static final String SP_KEY_MSA_CERT_FETCH_TIME = "sp_msa_cert_fetch_time";
    public static final String SP_KEY_OAID_FETCH_TIME = "sp_oaid_fetch_time";
    /** 埋点属性 */
    public static final String SP_KEY_SENSOR_PROPERTIES = "sensor_properties";
    public static final String SP_KEY_DEVICE_CODE_TYPE = "sp_device_code_type";
    public static final String SP_KEY_DEVICE_CODE = "sp_device_code";
    /** v2签名 */
    public static final String SP_FILE_V2 = "v2_sign_space";
    /** 账号退出 */
    public static final String SP_KEY_ACCOUNT_LOGOUT = "sp_key_account_logout";
    /** Taptap账号 */
    public static final String SP_KEY_TAPTAP_ACCOUNT = "taptap_account";
    public static final String SP_FILE_TAPTAP = "taptap";
    /** Web本地缓存 */
    public static final String SP_FILE_WEB_CACHE = "web_cache";
    /** 一键登录隐私勾选状态 */
    public static final String SP_KEY_ONE_KEY_LOGIN_PRIVACY_STATE = "sdk_one_key_login_privacy_state";
    /**
     * Another file name placed among keys, where only the SP_FILE_ prefix tells the two kinds
     * apart.
     */
    public static final String SP_FILE_ACCOUNT = "sp_file_account";
    /** 支付最近选择 */
    public static final String SP_KEY_PAY_RECENT_SELECT = "com.garvobex.onesdk.yd.pay.activity.PayActivity_key_recent_select";
    /** 市场-头条 */
    public static final String SP_KEY_MARKET_TOUTIAO = "sp_market_toutiao";
}
