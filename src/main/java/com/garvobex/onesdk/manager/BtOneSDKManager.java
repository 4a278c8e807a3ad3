/*
 * Binds the generic SDK manager to one channel implementation by setting sdkRequest at
 * construction.
 */
package com.garvobex.onesdk.manager;

import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.manager.mumu.MumuSdkManager;

/**
 * 渠道SDK管理类。IBtOneSdkAllManager.sdkInit 通过反射创建它，构造时装上本包的渠道实现（MumuSdkManager）。
 */
public class BtOneSDKManager extends IBtOneSdkAllManager {

    private BtOneSDKManager() {
        // Passes whatever mCtx holds at construction time, which may still be null.
        sdkRequest = new MumuSdkManager(mCtx);
    }
}
