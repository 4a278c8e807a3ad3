/*
 * Gets channel data that the Walle ChannelReader extracts from the installed APK and answers typed
 * lookups from its channel string and extra-info map. Every other method goes through
 * getChannelInfo, which parses the APK on each call, saves the first successful result per process
 * as JSON in the "v2_sign_space" preferences file, and falls back to that saved JSON when the APK
 * yields nothing. The getParam2 methods read one extra-info value as boolean, int or string with a
 * caller default, and the isOpen and login methods are fixed-key boolean lookups built on them.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public class V2SignerUtil {

    /**
     * Process-wide and set after the first save, so later successful APK reads do not rewrite the
     * preferences until the process restarts.
     */
    private static boolean backUpChannelInfo = false;

    public static ChannelInfo getChannelInfo(Context context) {
        String apkPath = FileUtil.getApkPath(context);
        // Without an APK path the method returns null without trying the saved copy.
        if (TextUtils.isEmpty(apkPath)) return null;
        File apkFile = new File(apkPath);

        // Runs on every call, so every getParam2 lookup repeats this APK parse.
        ChannelInfo channelInfo = ChannelReader.get(apkFile);
        if (channelInfo == null) {
            // With nothing saved this returns "", which the isEmpty check skips, leaving null.
            String json = SharedPreferencesUtil.getString(context, "v2_sign_space", "channel_info");
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    // A parse failure leaves channelInfo null, so callers fall back to their
                    // defaults.
                    channelInfo = gson.fromJson(json, ChannelInfo.class);
                } catch (Exception e) {
                    LogUtil.w("解析ChannelInfo异常", e);
                }
            }
            LogUtil.p("getChannelInfo V2签名空间channelInfo == null 从磁盘中获取 json = " + json);
        } else {
            putChannelInfo(context, channelInfo);
        }
        return channelInfo;
    }

    public static boolean putChannelInfo(Context context, ChannelInfo channelInfo) {
        // Only the first non-null value per process is written; later calls return false even if
        // the data differs.
        if (channelInfo != null && !backUpChannelInfo) {
            Gson gson = new Gson();
            String json = gson.toJson(channelInfo);

            SharedPreferencesUtil.setString(context, "v2_sign_space", "channel_info", json);
            LogUtil.p("getChannelInfo V2签名空间channelInfo != null 缓存进磁盘 json = " + json);
            backUpChannelInfo = true;
            return true;
        }
        return false;
    }

    public static long getChannelInfoId(Context context) {
        // Falls back to 1 when the channel is absent or not a number.
        return getChannelInfoId(context, 1);
    }

    public static long getChannelInfoId(Context context, long def) {
        long res = def;
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo != null) {
            String channelStr = channelInfo.getChannel();
            // Trimming lets " 42 " parse as 42; "abc" fails parseLong, is logged, and def is
            // returned.
            channelStr = channelStr == null ? null : channelStr.trim();
            if (!TextUtils.isEmpty(channelStr)) {
                try {
                    res = Long.parseLong(channelStr);
                    LogUtil.d("V2签名空间ChannelInfo携带ID=" + res);
                } catch (Exception e) {
                    LogUtil.w("解析channelId异常", e);
                }
            }
        }
        return res;
    }

    public static boolean getParam2Boolean(Context context, String key) {
        return getParam2Boolean(context, key, false);
    }

    public static boolean getParam2Boolean(Context context, String key, boolean def) {
        boolean ret = def;
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            // A missing or empty map keeps def, but a non-empty map without the key gives get()
            // null and so false, even when def is true.
            if (channelInfo != null && channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                // Only the exact lowercase "true" counts; "TRUE" or "1" yield false.
                ret = "true".equals(channelInfo.getExtraInfo().get(key));
                LogUtil.d("V2签名空间参数" + key + "=" + ret);
            }
        } catch (Exception e) {
            LogUtil.w("获取签名空间参数异常", e);
        }
        return ret;
    }

    public static boolean isOpenReyun(Context context){
        return getParam2Boolean(context,"reyun",false);
    }

    public static boolean isOpenYinli(Context context){
        return getParam2Boolean(context, "yinli", false);
    }

    public static boolean isOpenToutiao(Context context) {
        return getParam2Boolean(context, "toutiao", false);
    }

    public static boolean isOpenKuaishou(Context context) {
        return getParam2Boolean(context, "kuaishou", false);
    }

    public static boolean isOpenGdt(Context context) {
        // Looked up under the key "tencentAd".
        return getParam2Boolean(context, "tencentAd", false);
    }

    @Deprecated
    public static boolean isOpenTaptap(Context context) {
        return getParam2Boolean(context, "taptap", false);
    }

    @Deprecated
    public static boolean isOpenTaptapInTest(Context context) {
        return getParam2Boolean(context, "taptapTest", false);
    }

    public static boolean isQQLoginEnable(Context context) {
        return getParam2Boolean(context, "qqLogin");
    }

    public static boolean isWxLoginEnable(Context context) {
        return getParam2Boolean(context, "wxLogin");
    }

    public static boolean isWbLoginEnable(Context context) {
        return getParam2Boolean(context, "wbLogin");
    }

    public static boolean isOpenDouyin(Context context){
        return getParam2Boolean(context, "douyin", false);
    }

    public static boolean isToutiaoApiSource(Context context) {
        return getParam2Boolean(context, "toutiaoApiSource", false);
    }

    public static boolean isGdtApiSource(Context context) {
        return getParam2Boolean(context, "gdtApiSource", false);
    }

    public static int getParam2Int(Context context, String key) {
        // Defaults to -1 when the value is absent or unparsable.
        return getParam2Int(context, key, -1);
    }

    public static int getParam2Int(Context context, String key, int def) {
        int ret = def;
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            if (channelInfo != null && channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                String value = channelInfo.getExtraInfo().get(key);
                if (!TextUtils.isEmpty(value)) {
                    // "12" becomes 12; "1.5" or a value beyond int range throws
                    // NumberFormatException, caught below, so def is returned.
                    ret = Integer.parseInt(value);
                    LogUtil.d("V2签名空间参数" + key + "=" + ret);
                }
            }
        } catch (Exception e) {
            LogUtil.w("获取签名空间参数异常", e);
        }
        return ret;
    }

    public static String getParam2String(Context context, String key) {
        return getParam2String(context, key, "");
    }

    public static String getParam2String(Context context, String key, String def) {
        String ret = def;
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            if (channelInfo != null && channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                String value = channelInfo.getExtraInfo().get(key);
                // Copied as is, so a key absent from a non-empty map returns null rather than def.
                ret = value;
                LogUtil.d("V2签名空间参数" + key + "=" + ret);
            }
        } catch (Exception e) {
            LogUtil.w("获取签名空间参数异常", e);
        }
        return ret;
    }
}
