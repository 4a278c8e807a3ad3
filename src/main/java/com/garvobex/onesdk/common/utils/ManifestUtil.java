/*
 * Reads per-build settings for the running APK from two sources: key/value data in the APK's V2
 * signing block, read through Walle's ChannelReader, and AndroidManifest meta-data, read through
 * ManifestBaseUtil. getChannelInfo is the single way into the signing-block data. When it reads
 * the block it stores a Gson JSON copy in SharedPreferences through putChannelInfo, and when it
 * can't read the block it falls back to that copy. The channel-id getters and the SDK switch
 * methods ask the signing block first and consult the manifest only when that gives no positive id
 * or no true flag. Each call re-reads the APK; only the backup flag is kept between calls.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.sdk.base.util.ManifestBaseUtil;
import com.google.gson.Gson;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public class ManifestUtil {

    /**
     * Static flag set by putChannelInfo after its first write, so later getChannelInfo calls in
     * the same process skip rewriting the cached JSON; it starts false again in a new process.
     */
    private static boolean backUpChannelInfo = false;

    /**
     * The meta-data overloads below only delegate to ManifestBaseUtil; what the overloads without
     * defValue return for a missing key is decided there.
     */
    public static String getMetaData(Context context, String name) {
        return ManifestBaseUtil.getStringMetaData(context, name);
    }

    public static String getMetaData(Context context, String name, String defValue) {
        return ManifestBaseUtil.getStringMetaData(context, name, defValue);
    }

    public static boolean getBooleanMetaData(Context context, String name) {
        return ManifestBaseUtil.getBooleanMetaData(context, name);
    }

    public static boolean getBooleanMetaData(Context context, String name, boolean defValue) {
        return ManifestBaseUtil.getBooleanMetaData(context, name, defValue);
    }

    public static int getIntMetaData(Context context, String name) {
        return ManifestBaseUtil.getIntMetaData(context, name);
    }

    public static int getIntMetaData(Context context, String name, int defValue) {
        return ManifestBaseUtil.getIntMetaData(context, name, defValue);
    }

    public static long getLongMetaData(Context context, String name) {
        return ManifestBaseUtil.getLongMetaData(context, name);
    }

    public static long getLongMetaData(Context context, String name, long defValue) {
        return ManifestBaseUtil.getLongMetaData(context, name, defValue);
    }

    /**
     * 获取渠道号
     */
    @Deprecated
    public static long getBtChannelId(Context context) {
        // -1 means no channel found; any result of zero or less sends the lookup to the manifest
        // below.
        long channelLong = -1;
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            if (channelInfo != null) {
                String channel = channelInfo.getChannel();
                // A null channel makes trim throw a NullPointerException, which the catch logs,
                // leaving channelLong at -1.
                channel = channel.trim();
                if (!TextUtils.isEmpty(channel)) {
                    // Non-numeric text such as "abc" or "12.5" throws NumberFormatException, which
                    // is caught with the same -1 outcome.
                    channelLong = Long.parseLong(channel);
                }
            }
        } catch (Exception e) {
            LogUtil.w("获取渠道号异常", e);
        }

        StringBuilder logSB = new StringBuilder("BtChannelId=");
        // Example: a channel of "0" parses to 0, which is not positive, so the manifest
        // "btchannelId" value is returned instead; the log line records which source won.
        if (channelLong <= 0) {
            channelLong = getLongMetaData(context, "btchannelId");
            logSB.append(channelLong);
            logSB.append(", 取自AndroidManifest.xml");
        } else {
            logSB.append(channelLong);
            logSB.append(", 取自签名空间");
        }
        LogUtil.d(logSB.toString());
        return channelLong;
    }

    /**
     * 获取 CoChannelId
     */
    @Deprecated
    public static long getCoChannelId(Context context) {
        long cochannelIdLong = -1;
        try {
            // An absent key or a null channel info gives an empty or null string, which isEmpty
            // treats alike, so the id stays -1.
            String cochannelIdStr = getSupportStringFlagInV2Signer(context, "cochannelId");
            if (!TextUtils.isEmpty(cochannelIdStr)) {
                cochannelIdLong = Long.parseLong(cochannelIdStr);
            }
        } catch (Exception e) {
            LogUtil.w("获取CoChannelId异常", e);
        }
        StringBuilder logSB = new StringBuilder("coChannelId=");
        // Same fallback as getBtChannelId: a signing-block value of zero or less yields to the
        // manifest "cochannelId" entry.
        if (cochannelIdLong <= 0) {
            cochannelIdLong = getLongMetaData(context, "cochannelId");
            logSB.append(cochannelIdLong);
            logSB.append(", 取自AndroidManifest.xml");
        } else {
            logSB.append(cochannelIdLong);
            logSB.append(", 取自签名空间");
        }
        LogUtil.d(logSB.toString());
        return cochannelIdLong;
    }

    @Deprecated
    public static boolean isSupportReyunSDK(Context context) {
        StringBuilder logSB = new StringBuilder("热云");
        logSB.append("SDK");
        logSB.append("开关，");
        // The result is an OR of both sources: a signing-block "true" wins outright, and the
        // manifest flag is read only when that is false, so the manifest can turn the SDK on but
        // never off.
        boolean enableSDK = getSupportFlagInV2Signer(context, "reyun");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "isOpenReyunDebug");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    @Deprecated
    public static boolean isSupportToutiaoSDK(Context context) {
        StringBuilder logSB = new StringBuilder("头条");
        logSB.append("SDK");
        logSB.append("开关，");
        // Same OR of the signing-block key and the manifest flag as in isSupportReyunSDK, with
        // keys "toutiao" and "isOpenToutiaoDebug".
        boolean enableSDK = getSupportFlagInV2Signer(context, "toutiao");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "isOpenToutiaoDebug");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    @Deprecated
    public static boolean isSupportKuaishouSDK(Context context) {
        StringBuilder logSB = new StringBuilder("快手");
        logSB.append("SDK");
        logSB.append("开关，");
        // Same OR pattern, with keys "kuaishou" and "isOpenKuaishouDebug".
        boolean enableSDK = getSupportFlagInV2Signer(context, "kuaishou");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "isOpenKuaishouDebug");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    @Deprecated
    public static boolean isSupportGdtSDK(Context context) {
        StringBuilder logSB = new StringBuilder("GdtSDK开关，");
        // Here the signing-block key is "tencentAd" and the manifest key is "tencentAdDebug",
        // unlike the isOpen...Debug naming of the others.
        boolean enableSDK = getSupportFlagInV2Signer(context, "tencentAd");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "tencentAdDebug");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    @Deprecated
    public static boolean isSupportDouyinSDK(Context context) {
        StringBuilder logSB = new StringBuilder("抖音促活SDK开关，");
        // Same OR pattern, with keys "douyin" and "isOpenDouyinDebug".
        boolean enableSDK = getSupportFlagInV2Signer(context, "douyin");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "isOpenDouyinDebug");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    @Deprecated
    public static boolean isSupportTaptapSDK(Context context) {
        StringBuilder logSB = new StringBuilder("TapTapSDK开关，");
        // Same OR pattern, with keys "taptap" and "isOpenTaptapDebug".
        boolean enableSDK = getSupportFlagInV2Signer(context, "taptap");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "isOpenTaptapDebug");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    @Deprecated
    public static boolean isTaptapInTest(Context context) {
        StringBuilder logSB = new StringBuilder("TapTap是否处于测试阶段，");
        // Reports a test-stage switch rather than an SDK switch, but follows the same OR rule,
        // with keys "taptapTest" and "isTaptapTest".
        boolean enableSDK = getSupportFlagInV2Signer(context, "taptapTest");
        logSB.append("signer flag ");
        logSB.append(enableSDK);
        logSB.append("，");
        if (!enableSDK) {
            enableSDK = getBooleanMetaData(context, "isTaptapTest");
            logSB.append("manifest flag ");
            logSB.append(enableSDK);
        }
        LogUtil.d(logSB.toString());
        return enableSDK;
    }

    /**
     * 获取V2签名空间配置的参数
     */
    @Deprecated
    public static boolean getSupportFlagInV2Signer(Context context, String key) {
        boolean ret = false;
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            // A null or empty extra-info map skips the lookup, so ret stays false.
            if (channelInfo != null && channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                String value = channelInfo.getExtraInfo().get(key);
                // Only the exact lowercase string "true" counts: "TRUE", "1", or a missing key
                // (null) all give false.
                ret = "true".equals(value);
            }
        } catch (Exception e) {
            LogUtil.w("获取签名空间参数异常", e);
        }
        LogUtil.p("V2签名空间参数" + key + "=" + ret);
        return ret;
    }

    @Deprecated
    public static int getSupportIntFlagInV2Signer(Context context, String key) {
        // -1 is returned when the key is absent, empty, or not a valid int (for example "1.5"),
        // because the parse exception is caught.
        int ret = -1;
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            if (channelInfo != null && channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                String value = channelInfo.getExtraInfo().get(key);
                if (!TextUtils.isEmpty(value)) {
                    ret = Integer.parseInt(value);
                }
            }
        } catch (Exception e) {
            LogUtil.w("获取签名空间参数异常", e);
        }
        LogUtil.p("V2签名空间参数" + key + "=" + ret);
        return ret;
    }

    @Deprecated
    public static String getSupportStringFlagInV2Signer(Context context, String key) {
        // The empty default is returned only when no channel info or extra info exists; a map
        // without the key yields null from get instead.
        String v2Str = "";
        try {
            ChannelInfo channelInfo = getChannelInfo(context);
            if (channelInfo != null && channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                v2Str = channelInfo.getExtraInfo().get(key);
            }
        } catch (Exception e) {
            LogUtil.w("获取签名空间参数异常", e);
        }
        LogUtil.p("V2签名空间参数" + key + "=" + v2Str);
        return v2Str;
    }

    /**
     * 获取渠道信息
     */
    @Deprecated
    public static ChannelInfo getChannelInfo(Context context) {
        // Without an APK path the method returns null at once and does not consult the
        // SharedPreferences cache.
        String apkPath = FileUtil.getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        // Null here means the signing block holds no channel data, which triggers the cache
        // fallback.
        ChannelInfo channelInfo = ChannelReader.get(new File(apkPath));
        //从APK读取不到渠道信息时，从SP缓存中获取
        if (channelInfo == null) {
            // Reads the JSON that putChannelInfo stored under the "v2_sign_space" / "channel_info"
            // names.
            String json = SharedPreferencesUtil.getString(context, "v2_sign_space", "channel_info");
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    // A parse failure is logged and leaves channelInfo null, so callers see the
                    // same result as when there is no cache.
                    channelInfo = gson.fromJson(json, ChannelInfo.class);
                } catch (Exception e) {
                    LogUtil.w("解析ChannelInfo异常", e);
                }
            }
            LogUtil.p("getChannelInfo V2签名空间" + "channelInfo == null 从磁盘中获取 json = " + json);
        } else {
            //缓存一份渠道信息
            putChannelInfo(context, channelInfo);
        }

        return channelInfo;
    }

    /**
     * Returns true only when it actually wrote the JSON; a null channelInfo, or a backup already
     * made in this process, returns false without writing.
     */
    public static boolean putChannelInfo(Context context, ChannelInfo channelInfo){
        if(channelInfo != null && !backUpChannelInfo) {
            Gson gson = new Gson();
            String json = gson.toJson(channelInfo);
            SharedPreferencesUtil.setString(context, "v2_sign_space", "channel_info", json);
            LogUtil.p("getChannelInfo V2签名空间" + "channelInfo != null 缓存进磁盘 json = " + json);
            // Set only after the write, so a failed serialization leaves the flag false and a
            // later call can retry; once set, newer channel info in the same process is not
            // re-cached.
            backUpChannelInfo = true;
            return true;
        }
        return false;
    }
}
