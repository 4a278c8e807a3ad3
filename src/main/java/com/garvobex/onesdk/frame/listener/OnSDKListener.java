package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;

/**
 * The game's listener for the SDK results. code 0 means success.
 */
public interface OnSDKListener {

    void onInit(int code, String msg);

    void onLogin(LoginResultInfo loginResultInfo, int code);

    void onLogout(int code, String msg);

    void onPay(int code, String msg);

    void onExit(int code, String msg);
}
