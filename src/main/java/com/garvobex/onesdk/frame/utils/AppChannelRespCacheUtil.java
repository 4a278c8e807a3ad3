/*
 * Caches the app channel response as one JSON string in a SharedPreferences file, with the time it
 * was saved. Each reader fetches that string and parses it again with Gson on every call, then
 * returns one part: the channel definition, the business switches, the app properties or the
 * review status. isNeedToUpdateAppChannelInfo compares the cache's age with the defineInterval
 * seconds held in the cached definition. saveAppChanelRespToSpCache writes both the JSON and the
 * save time, which the age check needs.
 */
package com.garvobex.onesdk.frame.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppProperties;
import com.garvobex.onesdk.frame.eneity.nettask.BizSwitch;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DataTimeUtil;
import com.google.gson.Gson;

public class AppChannelRespCacheUtil {

    /**
     * app渠道信息是否需要更新
     *
     * @return true 需要更新app渠道信息 false 不需要更新
     */
    public static boolean isNeedToUpdateAppChannelInfo() {
        // No cached definition, whether the JSON is absent or lacks that part, always asks for an
        // update.
        AppChannelDefine appChannelDefine = getAppChanelDefineFromSpCache();
        if (appChannelDefine == null) {
            return true;
        } else {
            //获取本地存储的，上次请求更新渠道信息的时间
            long spTime = SharedPreferencesUtil.getLong(ContextBaseUtil.getInstance().getContext(),
                    "AppChannelRespFile",
                    "UpdateAppChannelRespTime");
            // 0 means no save time has been stored.
            if (spTime == 0) {
                return true;
            } else {
                //本地存储更新请求时间到现在多少秒
                long intervalTime = DataTimeUtil.calculateEndTimeToStartTime(spTime, System.currentTimeMillis()) / 1000;
                // Strict comparison: with defineInterval 90, an age of exactly 90 s does not yet
                // call for an update.
                if (intervalTime > appChannelDefine.defineInterval) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 从SP缓存中获取AppChanelDefine 数据
     *
     * @return AppChanelDefine 数据
     */
    public static AppChannelDefine getAppChanelDefineFromSpCache() {
        // An empty or missing string returns null before any parsing.
        String appChannelRespSp = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(),
                "AppChannelRespFile",
                "AppChannelResp");
        if (TextUtils.isEmpty(appChannelRespSp)) {
            return null;
        }
        Gson gson = new Gson();
        AppChannelDefineRespData appChannelDefineRespData = gson.fromJson(appChannelRespSp, AppChannelDefineRespData.class);
        if (appChannelDefineRespData != null && appChannelDefineRespData.getAppChannelDefine() != null) {
            LogUtil.p(appChannelDefineRespData.getAppChannelDefine().toString());
            return appChannelDefineRespData.getAppChannelDefine();
        }

        return null;
    }

    /**
     * 从SP缓存中获取BizSwitch 数据
     *
     * @return BizSwitch 数据
     */
    public static BizSwitch getBizSwitchFromSpCache() {
        String appChannelRespSp = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(),
                "AppChannelRespFile",
                "AppChannelResp");
        if (TextUtils.isEmpty(appChannelRespSp)) {
            return null;
        }
        Gson gson = new Gson();
        AppChannelDefineRespData appChannelDefineRespData = gson.fromJson(appChannelRespSp, AppChannelDefineRespData.class);
        if (appChannelDefineRespData != null && appChannelDefineRespData.getBizSwitch() != null) {
            LogUtil.p(appChannelDefineRespData.getBizSwitch().toString());
            return appChannelDefineRespData.getBizSwitch();
        }
        return null;
    }

    /**
     * 从SP缓存中获取AppProperties数据
     *
     * @return AppProperties 数据
     */
    public static AppProperties getAppPropertiesFromSpCache() {
        // Never returns null: a default AppProperties is kept when the cache is empty or lacks
        // that part.
        AppProperties appProperties = new AppProperties();
        String appChannelRespSp = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(),
                "AppChannelRespFile",
                "AppChannelResp");
        if (!TextUtils.isEmpty(appChannelRespSp)) {
            Gson gson = new Gson();
            AppChannelDefineRespData appChannelDefineRespData = gson.fromJson(appChannelRespSp, AppChannelDefineRespData.class);
            if (appChannelDefineRespData != null && appChannelDefineRespData.getAppProperties() != null) {
                appProperties = appChannelDefineRespData.getAppProperties();
            }
        }
        LogUtil.p(appProperties.toString());
        return appProperties;
    }

    /**
     * 游戏版号是否正在审核中
     *
     * @return true or false
     */
    public static boolean isAppReviewing() {
        boolean isAppReviewing = false;
        String appChannelRespSp = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(),
                "AppChannelRespFile",
                "AppChannelResp");
        // Defaults to 0, so nothing cached means not reviewing; only a status of 1 counts.
        int appReviewStatus = 0;
        if (!TextUtils.isEmpty(appChannelRespSp)) {
            Gson gson = new Gson();
            AppChannelDefineRespData appChannelDefineRespData = gson.fromJson(appChannelRespSp, AppChannelDefineRespData.class);
            appReviewStatus = appChannelDefineRespData.getAppReviewStatus();
        }
        if (appReviewStatus == 1) {
            isAppReviewing = true;
        }
        return isAppReviewing;
    }

    /**
     * 缓存app渠道信息到SP中
     *
     * @param respData 缓存的app渠道信息
     */
    public static void saveAppChanelRespToSpCache(AppChannelDefineRespData respData) {
        Gson gson = new Gson();
        // The whole response is stored as one JSON string under "AppChannelResp", the key every
        // reader above parses.
        SharedPreferencesUtil.setString(ContextBaseUtil.getInstance().getContext(),
                "AppChannelRespFile",
                "AppChannelResp",
                gson.toJson(respData));
        // Stamped at save time; isNeedToUpdateAppChannelInfo measures the cache's age from this
        // value.
        SharedPreferencesUtil.setLong(ContextBaseUtil.getInstance().getContext(),
                "AppChannelRespFile",
                "UpdateAppChannelRespTime",
                System.currentTimeMillis());
    }
}
