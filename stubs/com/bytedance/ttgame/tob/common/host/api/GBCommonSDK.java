// Stand-in for the ByteDance game "tob" common SDK (Douyin activation and cloud game), which no
// registry serves. init succeeds once onCreate has run and an activity is given; the data-link
// service records the reports it is given. This device is never a cloud device, so the cloud-game
// service answers every call with a failure.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayResult;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameGetGPTokenCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

public final class GBCommonSDK {
    private static final int NOT_IN_CLOUD = -1;
    private static Context appContext;
    private static Activity gameActivity;
    private static InitConfig initConfig;
    private static volatile boolean inited;

    private GBCommonSDK() {
    }

    public static void onCreate(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Activity activity, InitCallback callback, InitConfig config) {
        if (appContext == null || activity == null) {
            callback.onFailed(-1, appContext == null ? "onCreate not called" : "activity is null");
            return;
        }
        gameActivity = activity;
        initConfig = config;
        inited = true;
        callback.onSuccess();
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static boolean isRunningCloud() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == IDataLinkService.class) {
            return (T) DataLinkReportService.getInstance();
        }
        if (clazz == ICloudGameService.class) {
            return (T) CLOUD_GAME;
        }
        return null;
    }

    private static final ICloudGameService CLOUD_GAME = new ICloudGameService() {
        @Override
        public void loginByGameAccountGPTokenBefore(CloudGameGetGPTokenCallback callback) {
            callback.onFailed(NOT_IN_CLOUD, "not running in cloud");
        }

        @Override
        public void loginByGameAccountGPTokenAfter(CloudGameLoginInfo info, CloudGameLoginCallback callback) {
            callback.onResult(NOT_IN_CLOUD, "not running in cloud", null);
        }

        @Override
        public void getEncryptDeviceInfo(CloudGameCallback<String> callback) {
            callback.onFail(NOT_IN_CLOUD, "not running in cloud");
        }

        @Override
        public String getRiskControlInfo() {
            return "";
        }

        @Override
        public void pay(CloudGamePayInfo payInfo, CloudGamePayCallback callback) {
            callback.onResult(new CloudGamePayResult(NOT_IN_CLOUD, "not running in cloud"));
        }
    };
}
