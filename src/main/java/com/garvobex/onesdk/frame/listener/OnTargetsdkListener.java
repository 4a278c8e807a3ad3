package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;

/**
 * How a channel SDK reports back to BtSdkBusiness. platformCode is the channel's own code.
 */
public interface OnTargetsdkListener {

    void onInitSuccess();

    void onLoginSuccess(SdkLoginCallBack callBack, Args extArgs);

    void onLoginFail(int code, String msg, int platformCode);

    void onPaySuccess(String orderId);

    void onPayFail(int code, String msg, int platformCode, String orderId);

    void onLogoutSuccess();

    void onExitSuccess();

    void onExitFail(String msg, int code);
}
