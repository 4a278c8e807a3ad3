package com.garvobex.onesdk.frame.task;

/*
    存放所有onesdkServiece请求接口名称
 */

public class OneSdkServerRequestName {
    // 激活统计
    public static final String APP_ACTIVATION = "/common/acitivation";
    // 获取渠道配置接口
    public static final String GET_APP_CHANNEL_DEFINE = "/common/getAppChannelDefine";
    // 获取sdk会话请求接口名称
    public static final String GET_SESSION = "/login/getSession";
    // 验证激活码请求接口名称
    public static final String VERIFY_ACTIVATE_CODE = "/login/verifyActivateCode";
    // 获取sdk订单请求接口名称
    public static final String ORDER_INFO = "/pay/v2/addOrder";

    // 角色信息上报
    public static final String RISK_ROLE_UPLOAD = "/risk/roleUpload";

    // 用户信息上报
    public static final String USER_INFO_UPLOAD = "/user/userinfo/upload";
    // 获取实名数据
    public static final String GET_REAL_NAME_INFO = "/risk/game/getRealNameInfo";

    // 进入游戏 数据上报
    public static final String ENTER_GAME_UPLOAD = "/online/activity/enterGame";

    // 刷新Token
    public static final String RE_NEW_ZCTOKEN = "/common/renewZcToken";

    // D音更新code
    public static final String DOUYIN_CLOUD_GET_CODE = "/douyincloud/getCode";

    // 数据上报
    public static final String UPLOAD_MARKET_TRACK_INFO = "/tracking/market";

    // 取消注销接口
    public static final String CANCEL_DEL_ACCOUNT = "/platform-account/close/revoke";
}
