/*
 * Holds one signed-in user's account data as public fields, with int constants for the values that
 * userType, accountSysId, state and realNameResult take. toString prints every field, while
 * getUserTypeName turns userType into a display label.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import com.garvobex.onesdk.frame.eneity.base.Args;

public class OneUserInfo {
    /**
     * Values for userType; getUserTypeName maps each of them to a label.
     */
    public static final int USER_TYPE_GUEST = 0;
    public static final int USER_TYPE_TIANTI = 1;
    public static final int USER_TYPE_WECHAT = 2;
    public static final int USER_TYPE_QQ = 3;
    public static final int USER_TYPE_WEIBO = 4;

    /**
     * Values for accountSysId.
     */
    public static final int ACCOUNT_SYS_ID_TIANTI = 2;
    public static final int ACCOUNT_SYS_ID_HUAWEI = 5;
    public static final int ACCOUNT_SYS_ID_BILIBILI = 25;

    /**
     * Values for state: 0 means no deletion request, 1 means the deletion cool-down period.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_REVOKE_PENDING = 1;

    /**
     * These carry the same numbers as the realNameResult codes: 0 finished government
     * authentication, 1 submitted.
     */
    public static final int GOV_AUTH_FINISHED = 0;
    public static final int GOV_AUTH_ING = 1;

    public int oneId;
    // 用户id
    public String userId;
    // 用户名
    public String userName;
    // 用户昵称
    public String nickName;
    // 用户创建时间
    public String createTime;
    // userType是指用户类型，目前有游客账号、微信账号、QQ账号、微博账号、天梯账号
    public int userType;
    // 用户是否实名认证，true：表示已经实名，false表示未实名
    public boolean realNameStatus;
    // 实名认证结果，返回认证结果码：0-已通过政务服务认证；1-已提交第三方政务服务认证
    public int realNameResult;
    // 是否成年
    public boolean adult;
    public int age;
    // 账号持有人个性化数据
    public Args extArgs;
    // 是否第一次进入游戏
    public boolean firstJoin;
    // 注册时广告追踪标识
    public String btRegAdId;
    // 微信或者B站openID
    public String openId;

    public int platformId;

    // 账号体系ID
    public int accountSysId;

    // 注销账号状态 0：未申请注销；1：申请注销冷却期
    public int state;

    // 注销页面 HTML data（用于注销完成的详情页面）
    public String revokeCloseHtmlText;

    @Override
    public String toString() {
        // Includes revokeCloseHtmlText, which the web JSON built by WebAccountDelInfo leaves out.
        return "OneUserInfo{" +
                "oneId=" + oneId +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", userType=" + userType +
                ", realNameStatus=" + realNameStatus +
                ", realNameResult=" + realNameResult +
                ", adult=" + adult +
                ", age=" + age +
                ", extArgs=" + extArgs +
                ", firstJoin=" + firstJoin +
                ", btRegAdId='" + btRegAdId + '\'' +
                ", openId='" + openId + '\'' +
                ", platformId=" + platformId +
                ", accountSysId=" + accountSysId +
                ", state=" + state +
                ", revokeCloseHtmlText='" + revokeCloseHtmlText + '\'' +
                '}';
    }

    /**
     * Any userType other than 0, 2, 3 or 4 falls to the default label. So TIANTI (1) and an
     * unlisted value such as 7 both return the Tianti label.
     */
    public String getUserTypeName() {
        switch (userType) {
            case USER_TYPE_GUEST:
                return "游客账号";
            case USER_TYPE_WEIBO:
                return "微博账号";
            case USER_TYPE_QQ:
                return "QQ账号";
            case USER_TYPE_WECHAT:
                return "微信账号";
            default:// USER_TYPE_TIANTI
                return "天梯账号";
        }
    }
}
