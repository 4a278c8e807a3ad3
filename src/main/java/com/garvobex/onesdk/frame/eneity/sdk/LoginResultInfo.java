package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * What the game receives from a login.
 */
public class LoginResultInfo {
    public String btSessionId;
    public String openId;
    public String desc;
    public int platformId;
}
