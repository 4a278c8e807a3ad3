/*
 * Wraps the push SDK behind one shared instance. initHuaweiAGC starts the AGConnect instance only
 * when none exists, init starts push on the activity's application context, and clearBadgeNumber
 * sets the app badge to zero.
 */
package com.garvobex.sdk.push.jiguang;

import android.app.Activity;
import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;

import cn.jpush.android.api.JPushInterface;

/**
 * Offline push: the push SDK with Huawei's AGC for Huawei devices, and the app badge.
 */
public class JiguangPushManager {

    private static final JiguangPushManager INSTANCE = new JiguangPushManager();

    public static JiguangPushManager getInstance() {
        return INSTANCE;
    }

    public void initHuaweiAGC(Context context) {
        // The null check keeps a second call from initialising AGConnect again.
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(context);
        }
    }

    public void init(Activity activity) {
        JPushInterface.init(activity.getApplicationContext());
    }

    public void clearBadgeNumber(Context context) {
        JPushInterface.setBadgeNumber(context, 0);
    }
}
