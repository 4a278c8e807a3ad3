/*
 * Request body sent when a role enters the game, with user info, token and extra data.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;

public class EnterGameReqData {
    public String roleId;
    public OneUserInfo oneUserInfo;
    public String token;
    public String ext;
}
