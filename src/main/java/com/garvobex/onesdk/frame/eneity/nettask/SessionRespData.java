package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;

/**
 * Answer of /login/getSession: the logged-in user and its token.
 */
public class SessionRespData {
    public OneUserInfo oneUserInfo;
    public String zcToken;
}
