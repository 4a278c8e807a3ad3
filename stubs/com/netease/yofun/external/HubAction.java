// Stand-in for the NetEase hub SDK (com.netease.yofun.external), which no registry serves:
// the callbacks the hub makes to a game. Only the members the game's code uses.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {

    void onInit(int code, String msg);

    void onSplash();

    void onLogin(int code, String msg, UserInfo userInfo);

    void onPay(int code, String msg, PayInfo info);

    void onLogout(int code);

    void onQuit(boolean realQuit);

    void onIsShowingSdkUi(boolean isShow);
}
