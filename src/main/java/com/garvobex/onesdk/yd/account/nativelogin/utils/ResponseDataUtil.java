/*
 * Turns a failed login into text for the player that always ends with the code. For example, code
 * 500 with no message gives "网络异常，请稍后重试(500)".
 */
package com.garvobex.onesdk.yd.account.nativelogin.utils;

import android.text.TextUtils;

/**
 * 登录请求失败时给玩家看的提示
 */
public class ResponseDataUtil {

    private ResponseDataUtil() {
    }

    public static String getNetworkFailMsg(int code, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "网络异常，请稍后重试(" + code + ")";
        }
        return msg + "(" + code + ")";
    }
}
