/*
 * Reports game analytics events (init, registration, purchase, role creation, level-up) to the
 * ByteDance AppLog and GameReportHelper libraries, and reads channel data from HumeSDK. Each
 * reporting method follows the same order: build a readable parameter string, log it, call the
 * library, flush AppLog, then post that string on OnePluginBus. init configures AppLog and binds
 * BDConvert to it. The class holds no state of its own; every method calls static library entry
 * points.
 */
package com.garvobex.toutiao.sdk;

import android.app.Activity;
import android.content.Context;

import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.toutiao.sdk.util.BtToutiaoLog;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;

import java.math.BigDecimal;

public class BtToutiaoSDKManager {

    /**
     * Publishes an OnMethodInvokeEvent carrying this SDK's fixed label, the method label and the
     * parameter string; each public reporting method ends with this call.
     */
    private static void postEvent(String methodName, String parameters) {
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent("头条", methodName, parameters));
    }

    /**
     * The Activity is used three ways: as BDConvert's context, as the source of the application
     * context, and as AppLog.init's third argument. The debug flag switches on the logger and
     * AppLog logging and switches off encryption and compression.
     */
    public static void init(Activity context, String appId, String channelId, boolean debug) {
        String initParameters = "appId=" + appId + "" + "," +
                "" + "channelId=" + channelId;
        BtToutiaoLog.v("AppLog.init: context=" + context.toString() + ", " + initParameters);
        InitConfig config = new InitConfig(appId, channelId);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // In debug mode, AppLog's internal log lines go to BtToutiaoLog; the throwable is dropped
        // and only the text is logged.
        if (debug) config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                BtToutiaoLog.v("debugLog: " + s);
            }
        });
        // Device identifiers: MAC and IMEI are turned off, Android ID is turned on.
        config.setMacEnable(false);
        config.setAndroidIdEnabled(true);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(debug);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // BDConvert is bound to the AppLog singleton before AppLog.init runs.
        BDConvert.getInstance().init(context, AppLog.getInstance());
        // Negated, so payloads are encrypted and compressed only when debug is false.
        AppLog.setEncryptAndCompress(!debug);
        AppLog.init(context.getApplicationContext(), config, context);
        AppLog.flush();
        postEvent("初始化", initParameters);
    }

    /**
     * 上报注册事件
     *
     * @param event
     */
    public static void register(RegisterEvent event) {
        // The string is built only for the log and the bus event; the library receives just the
        // user type name and a success flag.
        String registerParameters = "registerType=" + event.getUserTypeName() + "," +
                "eventTraceId" + event.getEventTraceId() + "," +
                "behaviorCode" + event.getBehaviorCode() + "," +
                "mediaId" + event.getMediaId() + "," +
                "userId" + event.getUserId();
        BtToutiaoLog.v("GameReportHelper.onEventRegister: " + registerParameters);
        // The second argument reports the registration as successful.
        GameReportHelper.onEventRegister(event.getUserTypeName(), true);
        AppLog.flush();
        postEvent("注册", registerParameters);
    }

    /**
     * 上报付费事件
     *
     * @param productName   商品名称
     * @param productId     商品id
     * @param payChannel    支付渠道
     * @param orderId       订单号
     * @param adjustValue   支付金额
     * @param mediaId       媒体id
     * @param eventTraceId  事件追踪id
     * @param behaviorCode  行为码
     */
    public static void purchase(String productName,
                                String productId,
                                String payChannel,
                                String orderId,
                                double adjustValue,
                                int mediaId,
                                String eventTraceId,
                                String behaviorCode) {
        //金额缩小100倍后取整
        int money = new BigDecimal(String.valueOf(adjustValue)).movePointLeft(2).intValue();
        String purchaseParameters = "productName=" + productName + "," +
                "productId=" + productId + "," +
                "purchaseWay=" + payChannel + "," +
                "orderId=" + orderId + "," +
                "mediaId=" + mediaId + "," +
                "eventTraceId=" + eventTraceId + "," +
                "behaviorCode=" + behaviorCode + "," +
                "money=" + money + "," +
                "adjustValue=" + adjustValue;
        BtToutiaoLog.v("GameReportHelper.onEventPurchase: " + purchaseParameters);
        // The amount is passed as money, which is adjustValue moved two decimal places left and
        // then truncated, so 1234.0 gives 12 and 99.0 gives 0. Quantity is fixed at 1, the
        // currency at "¥" and the success flag at true.
        GameReportHelper.onEventPurchase(
                "商品",
                productName,
                productId,
                1,
                payChannel,
                "¥",
                true,
                money
        );

        AppLog.flush();
        postEvent("付费", purchaseParameters);
    }

    /**
     * 上报创建角色事件
     *
     * @param roleName 角色
     */
    public static void createRole(String roleName) {
        // The role name is logged under the key roleId.
        String createRoleParameters = "roleId=" + roleName;
        BtToutiaoLog.v("GameReportHelper.onEventCreateGameRole: " + createRoleParameters);
        GameReportHelper.onEventCreateGameRole(roleName);
        AppLog.flush();
        postEvent("创建角色", createRoleParameters);
    }

    /**
     * 上报角色升级事件
     *
     * @param level
     */
    public static void upgradeLevel(int level) {
        String upgradeLevelParameters = "level=" + level;
        BtToutiaoLog.v("GameReportHelper.onEventUpdateLevel: " + upgradeLevelParameters);
        GameReportHelper.onEventUpdateLevel(level);
        AppLog.flush();
        postEvent("角色升级", upgradeLevelParameters);
    }

    /**
     * 获取渠道
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        BtToutiaoLog.v("getChannel: ");
        String channel = HumeSDK.getChannel(context);
        BtToutiaoLog.v("getChannel: channel = " + channel);
        return channel;
    }

    /**
     * 获取sdk版本
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        BtToutiaoLog.v("getVersion: ");
        // The context argument is unused; the version comes from HumeSDK without it.
        String version = HumeSDK.getVersion();
        BtToutiaoLog.v("getVersion: version = " + version);
        return version;
    }

    /**
     * 获取额外信息
     *
     * @param context
     * @return
     */
    public static String getExtra(Context context) {
        BtToutiaoLog.v("getExtra: ");
        String extra = HumeSDK.getExtra(context);
        BtToutiaoLog.v("getExtra: extra = " + extra);
        return extra;
    }

    /**
     * Deprecated and empty; calling it has no effect.
     */
    @Deprecated
    public static void onResume(Context context) {
    }

    /**
     * Deprecated and empty, like onResume.
     */
    @Deprecated
    public static void onPause(Context context) {
    }
}
