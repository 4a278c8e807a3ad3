package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * What a channel SDK's login gives: its user id and token, checked by /login/getSession.
 */
public class SdkLoginCallBack {
    public String token;
    public String userId;
}
