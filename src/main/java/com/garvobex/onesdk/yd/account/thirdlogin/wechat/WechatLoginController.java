package com.garvobex.onesdk.yd.account.thirdlogin.wechat;

import com.garvobex.onesdk.common.utils.LogUtil;

/**
 * 微信登录结果入口：BtWxEntryActivity 把授权结果（code 或取消）交到这里。
 */
public class WechatLoginController {

    private static final WechatLoginController INSTANCE = new WechatLoginController();

    private WechatLoginController() {
    }

    public static WechatLoginController getInstance() {
        return INSTANCE;
    }

    /**
     * @param token       the auth code WeChat returned, null when none was given
     * @param cancelLogin true when the user cancelled in WeChat
     */
    public void notifyWeiXinLoginResult(String token, boolean cancelLogin) {
        LogUtil.p("notifyWeiXinLoginResult hasToken=" + (token != null) + ", cancelLogin=" + cancelLogin);
    }
}
