/*
 * Application base that hands itself to Api.getInstance() after the parent's own setup, first in
 * attachBaseContext and then in onCreate, following the Android lifecycle order.
 */
package com.garvobex.onesdk.manager;

import android.content.Context;

import com.garvobex.onesdk.frame.application.FrameApplication;
import com.netease.yofun.external.Api;

/**
 * Application基类
 */
public class BtsdkApplication extends FrameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Api.getInstance().applicationCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Api.getInstance().applicationAttach(this);
    }

}
