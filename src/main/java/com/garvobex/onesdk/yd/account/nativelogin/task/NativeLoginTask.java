/*
 * Builds the cloud-game login request. The host token, the app id and the device properties go
 * into one JSON body, which is posted asynchronously to the account server; the reply comes back
 * to the caller's callback as LoginRespData.
 */
package com.garvobex.onesdk.yd.account.nativelogin.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号服务器登录请求
 */
public class NativeLoginTask {

    /**
     * Path that HostUtil.getYdAccountUrl turns into the full request address.
     */
    public static final String DOUYIN_CLOUD_LOGIN = "/douyincloud/login";

    private static final NativeLoginTask INSTANCE = new NativeLoginTask();

    private NativeLoginTask() {
    }

    public static NativeLoginTask getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in with the token the cloud-game host gave for this player.
     */
    public void douyinCloudLogin(String token, String douyinAppId, OkHttpCallBack okHttpCallBack) {
        Map<String, Object> req = new HashMap<>();
        req.put("token", token);
        req.put("appId", douyinAppId);
        // Gson serializes the DeviceProperties instance along with the rest of the map, so its
        // fields become a nested JSON object in the body.
        req.put("deviceProperties", DeviceProperties.getInstance());
        String url = HostUtil.getInstance().getYdAccountUrl(DOUYIN_CLOUD_LOGIN);
        OkHttpUtil.getInstance().postJsonDataAsyn(url, new Gson().toJson(req), okHttpCallBack, LoginRespData.class);
    }
}
