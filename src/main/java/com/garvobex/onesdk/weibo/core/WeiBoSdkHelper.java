/*
 * Holds one lazily built set of Weibo settings (login scope, app id and redirect address) read
 * from BtParamUtil for the current activity, and the SDK client built from them. createApi may
 * return null, so callers of getIwbapi must handle null. All fields are fixed when the instance is
 * first created.
 */
package com.garvobex.onesdk.weibo.core;

import android.app.Activity;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/**
 * 微博 Helper
 */
public class WeiBoSdkHelper {

    private final IWBAPI iwbapi;

    private final String redirectUrl;

    private static volatile WeiBoSdkHelper instance;

    private final String loginScope;

    private final String weiboAppId;

    private WeiBoSdkHelper(Activity activity) {
        this.redirectUrl = "https://api.weibo.com/oauth2/default.html";
        String wbLoginScope = BtParamUtil.getWbLoginScope(activity, "");
        // Full-width commas in the configured scope become ASCII commas; a null or empty scope is
        // kept unchanged.
        loginScope = !TextUtils.isEmpty(wbLoginScope) ? wbLoginScope.replace("，", ",") : wbLoginScope;
        weiboAppId = sanitize(BtParamUtil.getWbAppId(activity));
        iwbapi = createApi(activity, weiboAppId, loginScope);
    }

    /**
     * Double-checked locking on the volatile field: the first call needs ContextBaseUtil to hold
     * an activity, and later calls return the same object even if the activity changes.
     */
    public static WeiBoSdkHelper getInstance() {
        if (instance == null) {
            synchronized (WeiBoSdkHelper.class) {
                if (instance == null) {
                    instance = new WeiBoSdkHelper(ContextBaseUtil.getInstance().getActivity());
                }
            }
        }
        return instance;
    }

    private static String sanitize(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }
        // Removes every backslash and then the surrounding spaces, so ` 12\34 ` becomes `1234`.
        return raw.replaceAll("\\\\", "").trim();
    }

    private static IWBAPI createApi(Activity activity, String weiboAppId, String loginScope) {
        // No client is made when neither Weibo login nor share is enabled, or when the app id is
        // empty.
        if (!(BtParamUtil.isWbLoginEnable(activity) || BtParamUtil.isWbShareEnable(activity))
                || TextUtils.isEmpty(weiboAppId)) {
            return null;
        }
        try {
            AuthInfo authInfo = new AuthInfo(activity, weiboAppId, "https://api.weibo.com/oauth2/default.html", loginScope);
            IWBAPI wbapi = WBAPIFactory.createWBAPI(activity);
            wbapi.registerApp(activity, authInfo);
            wbapi.setLoggerEnable(DebugUtil.getInstance().isLogFlag());
            return wbapi;
        } catch (Exception | Error e) {
            LogUtil.w("WeiboLoginController 实例化异常", e);
        }
        return null;
    }

    public IWBAPI getIwbapi() {
        return iwbapi;
    }

    public String getLoginScope() {
        return loginScope;
    }

    public String getWeiboAppId() {
        return weiboAppId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
