/*
 * Resolves the SDK's configuration values: game and channel ids, on/off switches for ad
 * attribution, login, share and TapTap features, and third-party app ids and keys. Each method
 * checks up to three sources in a fixed order and stops at the first that gives a usable value.
 * The sources are values from V2SignerUtil, then ThirdPartyLoginShareParams (logged as
 * ShareSDK.xml), then manifest meta-data, mostly read through ManifestUtil. The class holds no
 * fields, so every call repeats its lookups and log lines. isSupportDelivery and the two TapTap
 * switches build on other methods of this class rather than reading sources directly.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.MetaDataUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.lebian.LebianIdentity;

/**
 * 里面收敛对应配置参数的决策方法.
 */
public class BtParamUtil {
    /**
     * 获取游戏id
     *
     * @return
     */
    public static String getAppCode(Context context) {
        // Reads only the btAppCode manifest entry, with no other source to fall back on, so a
        // missing entry is returned as whatever ManifestUtil yields for an absent key.
        String appCode = ManifestUtil.getMetaData(context, "btAppCode");
        LogUtil.p("btAppCode = " + appCode + ", 取自AndroidManifest.xml");
        return appCode;
    }

    /**
     * 获取渠道id
     *
     * @param context
     * @return
     */
    public static long getBtChannelId(Context context) {
        // Passes -1 as the default, so an absent value from V2SignerUtil lands in the <=0 branch
        // below; any positive value is taken as final.
        long btChannelId = V2SignerUtil.getChannelInfoId(context, -1L);
        StringBuilder logStr = new StringBuilder("BtChannelId=");
        if (btChannelId <= 0) {
            // Zero and negative values count as unset, and this lookup passes 1 as its default.
            // For example, V2SignerUtil yields -1 and there is no btchannelId entry, so the result
            // is 1.
            btChannelId = ManifestUtil.getLongMetaData(context, "btchannelId", 1L);
            logStr.append(btChannelId).append(", 取自AndroidManifest.xml");
        } else {
            logStr.append(btChannelId).append(", 取自签名空间");
        }
        LogUtil.p(logStr.toString());
        return btChannelId;
    }

    /**
     * 获取合作方渠道id
     *
     * @param context
     * @return
     */
    public static long getCoChannelId(Context context) {
        // Starts at -1 so that an absent, empty or unparsable string leaves this sentinel in place
        // and falls through to the manifest below.
        long coChannelId = -1L;
        String paramCoChannelId = V2SignerUtil.getParam2String(context, "cochannelId");
        if (!TextUtils.isEmpty(paramCoChannelId)) {
            try {
                // A non-numeric value such as "abc" throws here. The exception is only logged as a
                // warning and coChannelId stays -1, so the manifest value is used instead.
                coChannelId = Long.parseLong(paramCoChannelId);
            } catch (NumberFormatException e) {
                LogUtil.w("解析cochannelId异常", e);
            }
        }
        StringBuilder logStr = new StringBuilder("cochannelId=");
        // As with the bt channel id, 0 and negatives count as unset, so "0" from V2SignerUtil
        // still goes to the manifest, whose default here is 2.
        if (coChannelId <= 0) {
            coChannelId = ManifestUtil.getLongMetaData(context, "cochannelId", 2L);
            logStr.append(coChannelId).append(", 取自AndroidManifest.xml");
        } else {
            logStr.append(coChannelId).append(", 取自签名空间");
        }
        LogUtil.p(logStr.toString());
        return coChannelId;
    }

    /**
     * 是否开启热云SDK
     *
     * @param context
     * @return
     */
    public static boolean isSupportReyunSDK(Context context) {
        boolean isSupport;
        StringBuilder resultBuilder = new StringBuilder("热云SDK开关=");
        // V2SignerUtil can only switch this feature on: a true result is final, while false hands
        // the decision to the manifest flag. The other ad SDK switches below use the same one-way
        // precedence.
        isSupport = V2SignerUtil.isOpenReyun(context);
        //签名空间优先级高.
        if (isSupport) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            // This is the two-argument lookup, so a missing isOpenReyunDebug entry yields
            // ManifestUtil's own default. Methods that need a specific default use the
            // three-argument form.
            isSupport = ManifestUtil.getBooleanMetaData(context, "isOpenReyunDebug");
            resultBuilder.append(isSupport).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isSupport;
    }

    /**
     * 是否开启引力SDK
     *
     * @param context
     * @return
     */
    public static boolean isSupportYinliSDK(Context context) {
        boolean isSupport;
        StringBuilder resultBuilder = new StringBuilder("引力SDK开关=");
        //签名空间优先级高.
        isSupport = V2SignerUtil.isOpenYinli(context);
        if (isSupport) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isSupport = ManifestUtil.getBooleanMetaData(context, "isYinliEnable");
            resultBuilder.append(isSupport).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isSupport;
    }

    /**
     * 是否开启头条SDK
     *
     * @param context
     * @return
     */
    public static boolean isSupportToutiaoSDK(Context context) {
        boolean isSupport;
        StringBuilder resultBuilder = new StringBuilder("头条SDK开关=");
        //签名空间优先级高.
        isSupport = V2SignerUtil.isOpenToutiao(context);
        if (isSupport) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isSupport = ManifestUtil.getBooleanMetaData(context, "isOpenToutiaoDebug");
            resultBuilder.append(isSupport).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isSupport;
    }

    /**
     * 是否开启快手SDK
     *
     * @param context
     * @return
     */
    public static boolean isSupportKuaishouSDK(Context context) {
        boolean isSupport;
        StringBuilder resultBuilder = new StringBuilder("快手SDK开关=");
        //签名空间优先级高.
        isSupport = V2SignerUtil.isOpenKuaishou(context);
        if (isSupport) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isSupport = ManifestUtil.getBooleanMetaData(context, "isOpenKuaishouDebug");
            resultBuilder.append(isSupport).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isSupport;
    }

    /**
     * 是否开启广点通SDK
     *
     * @param context
     * @return
     */
    public static boolean isSupportGdtSDK(Context context) {
        boolean isSupport;
        StringBuilder resultBuilder = new StringBuilder("广点通SDK开关=");
        //签名空间优先级高.
        isSupport = V2SignerUtil.isOpenGdt(context);
        if (isSupport) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isSupport = ManifestUtil.getBooleanMetaData(context, "tencentAdDebug");
            resultBuilder.append(isSupport).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isSupport;
    }

    /**
     * 是否开启抖音SDK
     *
     * @param context
     * @return
     */
    public static boolean isSupportDouyinSDK(Context context) {
        boolean isSupport;
        StringBuilder resultBuilder = new StringBuilder("抖音促活SDK开关=");
        //签名空间优先级高.
        isSupport = V2SignerUtil.isOpenDouyin(context);
        if (isSupport) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isSupport = ManifestUtil.getBooleanMetaData(context, "isOpenDouyinDebug");
            resultBuilder.append(isSupport).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isSupport;
    }

    /**
     * 是否开启TAPTAP SDK
     *
     * @param context
     */
    public static boolean isSupportTaptapSDK(Context context) {
        // A client id is required before any enable flag is read, so an id missing from both of
        // its sources returns false even when a flag says true. getTapTapClientId also writes its
        // own log lines on each call.
        String taptapClientId = getTapTapClientId(context);
        if (TextUtils.isEmpty(taptapClientId)) {
            LogUtil.p("TapTapSDK开关=false, taptap clientId为空");
            return false;
        }

        String taptapEnable = ThirdPartyLoginShareParams.getTapTapEnable();
        boolean enable;
        StringBuilder resultBuilder = new StringBuilder("TapTapSDK开关=");
        if (!TextUtils.isEmpty(taptapEnable)) {
            // Boolean.parseBoolean returns true only for "true" in any letter case. Other
            // non-empty text such as "yes" or "1" yields false and does not fall back to the
            // manifest.
            enable = Boolean.parseBoolean(taptapEnable);
            resultBuilder.append(enable).append(", from ").append("ShareSDK.xml");
        } else {
            // Only reached when ThirdPartyLoginShareParams gives null or an empty string;
            // V2SignerUtil is never consulted for this switch.
            enable = ManifestUtil.getBooleanMetaData(context, "isOpenTaptapDebug");
            resultBuilder.append(enable).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return enable;
    }

    /**
     * TapTap Db开关
     *
     * @param context
     * @return
     */
    public static boolean taptapDbEnable(Context context) {
        // Uses the same client-id gate as isSupportTaptapSDK, so this switch can be true only when
        // a TapTap client id is configured.
        String taptapClientId = getTapTapClientId(context);
        if (TextUtils.isEmpty(taptapClientId)) {
            LogUtil.p("taptapDbEnable = false, taptap clientId为空");
            return false;
        }
        boolean enable;
        String taptapEnable = ThirdPartyLoginShareParams.getTapTapDbEnable();
        if (!TextUtils.isEmpty(taptapEnable)) {
            enable = Boolean.parseBoolean(taptapEnable);
            LogUtil.p("taptapDbEnable = " + enable + ", from ShareSDK.xml");
        } else {
            // Unlike most switches here, true is passed as the default, so a missing manifest
            // entry turns this feature on.
            enable = ManifestUtil.getBooleanMetaData(context, "taptapDbEnable", true);
            LogUtil.p("taptapDbEnable = " + enable + ", 取自AndroidManifest.xml");
        }
        return enable;
    }

    /**
     * 只要开启一个，数据就可以投送
     *
     * @param context
     * @return
     */
    public static boolean isSupportDelivery(Context context) {
        // Each switch is stored in its own local before the OR, so all six lookups run and log
        // even when an earlier one is already true.
        boolean supportGdtSDK = isSupportGdtSDK(context);
        boolean supportReyunSDK = isSupportReyunSDK(context);
        boolean supportKuaishouSDK = isSupportKuaishouSDK(context);
        boolean supportToutiaoSDK = isSupportToutiaoSDK(context);
        boolean supportDouyinSDK = isSupportDouyinSDK(context);
        boolean supportYinliSDK = isSupportYinliSDK(context);
        LogUtil.p("isSupportDelivery supportGdtSDK = " + supportGdtSDK + ", supportReyunSDK = " + supportReyunSDK + ", supportDouyinSDK = " + supportDouyinSDK +
                ", supportKuaishouSDK = " + supportKuaishouSDK + ", supportToutiaoSDK = " + supportToutiaoSDK + ", supportYinliSDK = " + supportYinliSDK);
        // True when at least one of the six ad SDK switches is on; false only when all six are
        // off.
        return supportGdtSDK || supportReyunSDK || supportKuaishouSDK || supportToutiaoSDK || supportDouyinSDK || supportYinliSDK;
    }

    //===================================== 用户系统相关 ========================================

    /**
     * QQ是否开启
     *
     * @param context
     * @return
     */
    public static boolean isQQLoginEnable(Context context) {
        boolean isQQLoginEnable;
        StringBuilder resultBuilder = new StringBuilder("QQ Login开关=");
        // Checks three sources in order. A true value from V2SignerUtil is final. Otherwise a
        // non-empty ShareSDK value is parsed and used even if it parses to false. Only when that
        // value is empty does the manifest flag decide.
        isQQLoginEnable = V2SignerUtil.isQQLoginEnable(context);
        if (isQQLoginEnable) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            String qqLoginEnable = ThirdPartyLoginShareParams.getQqLoginEnable();
            if (!TextUtils.isEmpty(qqLoginEnable)) {
                isQQLoginEnable = Boolean.parseBoolean(qqLoginEnable);
                resultBuilder.append(isQQLoginEnable).append(", from ").append("ShareSDK.xml");
            } else {
                // Because true is the default, QQ login stays on when none of the three sources
                // configures it.
                isQQLoginEnable = ManifestUtil.getBooleanMetaData(context, "btQQLoginEnable", true);
                resultBuilder.append(isQQLoginEnable).append(", from AndroidManifest.xml");
            }
        }
        LogUtil.p(resultBuilder.toString());
        return isQQLoginEnable;
    }

    /**
     * 微信是否开启
     *
     * @param context
     * @return
     */
    public static boolean isWxLoginEnable(Context context) {
        boolean isWxEnable;
        StringBuilder resultBuilder = new StringBuilder("Wx Login开关=");
        // Same three-source order as QQ login; the manifest key is btWeixinLoginEnable, which
        // defaults to true.
        isWxEnable = V2SignerUtil.isWxLoginEnable(context);
        if (isWxEnable) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            String isWxLoginEnable = ThirdPartyLoginShareParams.getWxLoginEnable();
            if (!TextUtils.isEmpty(isWxLoginEnable)) {
                isWxEnable = Boolean.parseBoolean(isWxLoginEnable);
                resultBuilder.append(isWxEnable).append(", from ").append("ShareSDK.xml");
            } else {
                isWxEnable = ManifestUtil.getBooleanMetaData(context, "btWeixinLoginEnable", true);
                resultBuilder.append(isWxEnable).append(", from AndroidManifest.xml");
            }
        }
        LogUtil.p(resultBuilder.toString());
        return isWxEnable;
    }

    /**
     * 微博是否开启
     *
     * @param context
     * @return
     */
    public static boolean isWbLoginEnable(Context context) {
        boolean isWbLoginEnable;
        StringBuilder resultBuilder = new StringBuilder("Wb Login开关=");
        // Same three-source order as QQ login; the manifest key is btWeiboLoginEnable, which
        // defaults to true.
        isWbLoginEnable = V2SignerUtil.isWbLoginEnable(context);
        if (isWbLoginEnable) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            String wbLoginEnable = ThirdPartyLoginShareParams.getWbLoginEnable();
            if (!TextUtils.isEmpty(wbLoginEnable)) {
                isWbLoginEnable = Boolean.parseBoolean(wbLoginEnable);
                resultBuilder.append(isWbLoginEnable).append(", from ").append("ShareSDK.xml");
            } else {
                isWbLoginEnable = ManifestUtil.getBooleanMetaData(context, "btWeiboLoginEnable", true);
                resultBuilder.append(isWbLoginEnable).append(", from AndroidManifest.xml");
            }
        }
        LogUtil.p(resultBuilder.toString());
        return isWbLoginEnable;
    }

    /**
     * 是否TapTap测试阶段
     *
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isTaptapInTest(Context context) {
        boolean isTaptapTest;
        StringBuilder resultBuilder = new StringBuilder("TapTap是否处于测试阶段=");
        // Only two sources: a true value from V2SignerUtil wins; otherwise the isTaptapTest
        // manifest flag decides.
        isTaptapTest = V2SignerUtil.isOpenTaptapInTest(context);
        if (isTaptapTest) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isTaptapTest = ManifestUtil.getBooleanMetaData(context, "isTaptapTest");
            resultBuilder.append(isTaptapTest).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isTaptapTest;
    }


    /**
     * 权限弹框样式
     *
     * @param context
     * @return 签名空间未配置(-1或0)时取自AndroidManifest.xml，默认0
     */
    public static int getPermissionMode(Context context) {
        // Only -1 and 0 count as unset. Any other value, including other negatives such as -2, is
        // returned as it is.
        int permissionModel = V2SignerUtil.getParam2Int(context, "btPermissionMode");
        if (permissionModel == -1 || permissionModel == 0) {
            // The manifest default is 0. For example, V2SignerUtil gives 0 and there is no
            // btPermissionMode entry, so the mode is 0.
            permissionModel = ManifestUtil.getIntMetaData(context, "btPermissionMode", 0);
        }
        return permissionModel;
    }

    /**
     * 获取乐变标识
     *
     * @param context
     * @return
     */
    public static String getLebianIdentity(Context context) {
        String result;
        // Stops at the first match, in this order: SHELL when its meta-data key holds a non-empty
        // string, then CLOUD when its key reads as true, else STANDARD. The method returns the
        // constant's trackDataValue and logs nothing.
        if (!TextUtils.isEmpty(ManifestUtil.getMetaData(context, LebianIdentity.SHELL.metaDataKey))) {
            result = LebianIdentity.SHELL.trackDataValue;
        } else if (ManifestUtil.getBooleanMetaData(context, LebianIdentity.CLOUD.metaDataKey)) {
            result = LebianIdentity.CLOUD.trackDataValue;
        } else {
            result = LebianIdentity.STANDARD.trackDataValue;
        }

        return result;
    }

    /**
     * 获取CBT版本
     *
     * @param context
     * @return 默认值为0
     */
    public static int getCbtVersion(Context context) {
        // Read from the manifest only, with a default of 0 when cbtVersion is absent.
        int cbtVersion = ManifestUtil.getIntMetaData(context, "cbtVersion", 0);
        LogUtil.p("getCbtVersion = " + cbtVersion + ", 取自AndroidManifest.xml");
        return cbtVersion;
    }

    /**
     * 是否允许网页用H5充值
     * true : 允许；false : 不允许
     *
     * @param context
     * @return
     */
    public static boolean h5PayEnable(Context context) {
        // Read from the manifest only, and false is passed as the default, so H5 payment stays off
        // unless webH5PayEnable is set to true.
        boolean h5PayEnable = ManifestUtil.getBooleanMetaData(context, "webH5PayEnable", false);
        LogUtil.p("h5PayEnable = " + h5PayEnable + ", 取自AndroidManifest.xml");
        return h5PayEnable;
    }

    //===================================== TapTap相关 ========================================

    /**
     * TapTap是否绑定账号
     *
     * @param context
     * @return
     */
    public static boolean isTapTapBindAccount(Context context) {
        // A non-empty ShareSDK value is final even when it parses to false. An empty value falls
        // back to the tapBindAccount manifest entry, which defaults to true.
        String tapBindAccount = ThirdPartyLoginShareParams.getTapTapBindAccount();
        boolean enable;
        if (!TextUtils.isEmpty(tapBindAccount)) {
            enable = Boolean.parseBoolean(tapBindAccount);
            LogUtil.p("tapBindAccount = " + enable + ", from ShareSDK.xml");
        } else {
            enable = ManifestUtil.getBooleanMetaData(context, "tapBindAccount", true);
            LogUtil.p("tapBindAccount = " + enable + ", 取自AndroidManifest.xml");
        }
        return enable;
    }

    /**
     * 获取TapTap的clientid
     *
     * @param context
     * @return
     */
    public static String getTapTapClientId(Context context) {
        // from is preset to ShareSDK.xml and changed only when the fallback runs, so the log names
        // the manifest even when the manifest has no value either.
        String clientId = ThirdPartyLoginShareParams.getTapTapClientId();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(clientId)) {
            clientId = ManifestUtil.getMetaData(context, "btTaptapClientId");
            from = "AndroidManifest.xml";
        }

        if (!TextUtils.isEmpty(clientId)) {
            // The Java literal is the regex for a single backslash, so every backslash is removed
            // and surrounding whitespace is trimmed; for example " ab\cd " becomes "abcd". The
            // value is replaced and logged only when cleaning changes it.
            String clientIdTemp = clientId.replaceAll("\\\\", "").trim();
            if (!clientId.equals(clientIdTemp)) {
                LogUtil.p("taptap clientId配置错误，替换成正确的key = " + clientIdTemp);
                clientId = clientIdTemp;
            }
        }

        // A null or empty id is logged and returned as it is; isSupportTaptapSDK and
        // taptapDbEnable treat that as TapTap off.
        LogUtil.p("TapTap clientId=" + clientId + ", from " + from);
        return clientId;
    }

    /**
     * 获取TapTap的client token
     *
     * @param context
     * @return
     */
    public static String getTapTapClientToken(Context context) {
        // Same source order and backslash and whitespace cleanup as getTapTapClientId.
        String clientToken = ThirdPartyLoginShareParams.getTapTapClientToken();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(clientToken)) {
            clientToken = ManifestUtil.getMetaData(context, "btTaptapClientToken");
            from = "AndroidManifest.xml";
        }

        if (!TextUtils.isEmpty(clientToken)) {
            String clientTokenTemp = clientToken.replaceAll("\\\\", "").trim();
            if (!clientToken.equals(clientTokenTemp)) {
                // The cleaned token is masked as well, so this correction log line never carries
                // any form of the token.
                LogUtil.p("taptap clientToken配置错误，替换成正确的key = ***");
                clientToken = clientTokenTemp;
            }
        }

        // token 不写入日志
        LogUtil.p("TapTap clientToken=" + (TextUtils.isEmpty(clientToken) ? clientToken : "***") + ", from " + from);
        return clientToken;
    }

    /**
     * 是否是从头条来的
     *
     * @param context
     * @return
     */
    public static boolean isToutiaoApiSource(Context context) {
        boolean isToutiaoApiSource;
        StringBuilder resultBuilder = new StringBuilder("isToutiaoApiSource");
        // Only two sources: a true value from V2SignerUtil is final; otherwise the
        // isToutiaoApiSource manifest flag decides.
        isToutiaoApiSource = V2SignerUtil.isToutiaoApiSource(context);
        if (isToutiaoApiSource) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isToutiaoApiSource = ManifestUtil.getBooleanMetaData(context, "isToutiaoApiSource");
            resultBuilder.append(isToutiaoApiSource).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isToutiaoApiSource;
    }

    /**
     * 是否是从广点通来的
     *
     * @param context
     * @return
     */
    public static boolean isGdtApiSource(Context context) {
        boolean isGdtApiSource;
        StringBuilder resultBuilder = new StringBuilder("isGdtApiSource");
        // Only two sources: a true value from V2SignerUtil is final; otherwise the isGdtApiSource
        // manifest flag decides.
        isGdtApiSource = V2SignerUtil.isGdtApiSource(context);
        if (isGdtApiSource) {
            resultBuilder.append("true, 取自签名空间");
        } else {
            isGdtApiSource = ManifestUtil.getBooleanMetaData(context, "isGdtApiSource");
            resultBuilder.append(isGdtApiSource).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isGdtApiSource;
    }

    /**
     * 微博分享是否开启
     *
     * @param context
     * @return
     */
    public static boolean isWbShareEnable(Context context) {
        boolean isWbShareEnable;
        StringBuilder resultBuilder = new StringBuilder("isWbShareEnable = ");
        // There is no V2SignerUtil step. A non-empty ShareSDK value decides, where any text other
        // than "true" means false; otherwise the wbShareEnable manifest flag decides.
        String wbShareEnable = ThirdPartyLoginShareParams.getWbShareEnable();
        if (!TextUtils.isEmpty(wbShareEnable)) {
            isWbShareEnable = Boolean.parseBoolean(wbShareEnable);
            resultBuilder.append(isWbShareEnable).append(", from ShareSDK.xml");
        } else {
            isWbShareEnable = ManifestUtil.getBooleanMetaData(context, "wbShareEnable");
            resultBuilder.append(isWbShareEnable).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isWbShareEnable;
    }

    /**
     * 获取微博appkey
     *
     * @param context
     * @return
     */
    public static String getWbAppId(Context context) {
        // Unlike the QQ, WeChat and TapTap ids, this key gets no backslash or whitespace cleanup
        // and is returned as found.
        String appKey = ThirdPartyLoginShareParams.getWbAppKey();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(appKey)) {
            appKey = ManifestUtil.getMetaData(context, "btWeiboAppId");
            from = "AndroidManifest.xml";
        }
        LogUtil.p("Weibo appId=" + appKey + ", from " + from);
        return appKey;
    }

    /**
     * 微博登录权限设置
     *
     * @return
     */
    public static String getWbLoginScope(Context context, String defaultScope) {
        String scope = ThirdPartyLoginShareParams.getWbLoginScope();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(scope)) {
            // defaultScope is passed on to the manifest lookup, so it becomes the result when
            // neither ShareSDK nor btWeiboLoginScope provides a scope.
            scope = ManifestUtil.getMetaData(context, "btWeiboLoginScope", defaultScope);
            from = "AndroidManifest.xml";
        }

        LogUtil.p("Weibo login scope=" + scope + ", from " + from);
        return scope;
    }

    /**
     * 获取在主页可见的登录类型
     *
     * @param context
     * @return
     */
    public static String getVisibleLoginTypesInMainPage(Context context) {
        // Returned as the raw string: no splitting or validation of the login types is done here.
        String loginTypes = ThirdPartyLoginShareParams.getCommonVisibleLoginTypes();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(loginTypes)) {
            loginTypes = ManifestUtil.getMetaData(context, "visibleLoginTypesInMainPage");
            from = "AndroidManifest.xml";
        }

        LogUtil.p("getVisibleLoginTypesInMainPage = " + loginTypes + ", from " + from);
        return loginTypes;
    }

    /**
     * 是否支持第三方登录
     *
     * @return
     */
    public static boolean isSupportThirdPartLogin(Context context) {
        // A non-empty ShareSDK value wins. Otherwise btIsSupportThirdLogin is read with a default
        // of true, so third-party login stays on unless a source turns it off.
        String isEnable = ThirdPartyLoginShareParams.getCommonSupportThirdLogin();
        boolean enable;
        String from = "ShareSDK.xml";
        if (!TextUtils.isEmpty(isEnable)) {
            enable = Boolean.parseBoolean(isEnable);
        } else {
            enable = ManifestUtil.getBooleanMetaData(context, "btIsSupportThirdLogin", true);
            from = "AndroidManifest.xml";
        }
        LogUtil.p("isSupportThirdPartLogin = " + enable + ", from " + from);
        return enable;
    }

    /**
     * 获取qqappid
     *
     * @return
     */
    public static String getQQAppId(Context context) {
        String qqAppId = ThirdPartyLoginShareParams.getQqAppId();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(qqAppId)) {
            qqAppId = ManifestUtil.getMetaData(context, "btQQAppId");
            from = "AndroidManifest.xml";
        }

        if (!TextUtils.isEmpty(qqAppId)) {
            // Applies the same backslash removal and trim as the TapTap client id, and logs the
            // corrected value when cleaning changes it.
            String qqAppIdTemp = qqAppId.replaceAll("\\\\", "").trim();
            if (!qqAppId.equals(qqAppIdTemp)) {
                LogUtil.p("qqAppId配置错误，替换成正确的key = " + qqAppIdTemp);
                qqAppId = qqAppIdTemp;
            }
        }

        LogUtil.p("QQ appId=" + qqAppId + ", from " + from);
        return qqAppId;
    }

    /**
     * 获取微信 appid
     *
     * @return
     */
    public static String getWxAppId(Context context) {
        String wxAppId = ThirdPartyLoginShareParams.getWxAppId();
        String from = "ShareSDK.xml";
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = ManifestUtil.getMetaData(context, "btWeixinAppId");
            from = "AndroidManifest.xml";
        }

        if (!TextUtils.isEmpty(wxAppId)) {
            // Applies the same backslash removal and trim as the QQ app id, with the same logging
            // of the corrected value.
            String wxAppIdTemp = wxAppId.replaceAll("\\\\", "").trim();
            if (!wxAppId.equals(wxAppIdTemp)) {
                LogUtil.p("weixinAppId配置错误，替换成正确的key = " + wxAppIdTemp);
                wxAppId = wxAppIdTemp;
            }
        }

        LogUtil.p("Weixin appId=" + wxAppId + ", from " + from);
        return wxAppId;
    }

    /**
     * 是否是云抖音
     *
     * @param context
     * @return
     */
    public static boolean isDouyinCloud(Context context) {
        // Read from the manifest only, under the isDouyinCloudApk key.
        boolean isCloudApk = ManifestUtil.getBooleanMetaData(context, "isDouyinCloudApk");
        LogUtil.p("isDouyinCloud = " + isCloudApk + ", 取自AndroidManifest.xml");
        return isCloudApk;
    }

    /**
     * 是否开启Hykb SDK
     *
     * @param context
     * @return
     */
    public static boolean isHykbEnable(Context context) {
        boolean isHykbEnable;
        StringBuilder resultBuilder = new StringBuilder("isHykbEnable = ");
        // A non-empty ShareSDK value decides; otherwise the btHykbEnable manifest flag decides.
        // There is no V2SignerUtil step.
        String hykbEnable = ThirdPartyLoginShareParams.getHykbEnable();
        if (!TextUtils.isEmpty(hykbEnable)) {
            isHykbEnable = Boolean.parseBoolean(hykbEnable);
            resultBuilder.append(isHykbEnable).append(", from ShareSDK.xml");
        } else {
            isHykbEnable = ManifestUtil.getBooleanMetaData(context, "btHykbEnable");
            resultBuilder.append(isHykbEnable).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return isHykbEnable;
    }

    /**
     * 获取Hykb gameId
     *
     * @param context
     * @return
     */
    public static String getHykbGameId(Context context) {
        StringBuilder resultBuilder = new StringBuilder("getHykbGameId = ");
        String hykbGameId = ThirdPartyLoginShareParams.getHykbGameId();
        if (!TextUtils.isEmpty(hykbGameId)) {
            resultBuilder.append(hykbGameId).append(", from ShareSDK.xml");
        } else {
            // The fallback reads through MetaDataUtils.getMetaDataInApp rather than ManifestUtil,
            // although the log still names the manifest; the value gets no cleanup.
            hykbGameId = MetaDataUtils.getMetaDataInApp(context, "btHykbGameId");
            resultBuilder.append(hykbGameId).append(", 取自AndroidManifest.xml");
        }
        LogUtil.p(resultBuilder.toString());
        return hykbGameId;
    }

    /**
     * Hykb是否绑定账号
     *
     * @param context
     * @return
     */
    public static boolean isHykbBindAccount(Context context) {
        // A non-empty ShareSDK value is final even when it parses to false; otherwise the
        // hykbBindAccount manifest entry decides, with a default of true.
        String hykbBindAccount = ThirdPartyLoginShareParams.getHykbBindAccount();
        boolean enable;
        if (!TextUtils.isEmpty(hykbBindAccount)) {
            enable = Boolean.parseBoolean(hykbBindAccount);
            LogUtil.p("isHykbBindAccount = " + enable + ", from ShareSDK.xml");
        } else {
            enable = ManifestUtil.getBooleanMetaData(context, "hykbBindAccount", true);
            LogUtil.p("isHykbBindAccount = " + enable + ", 取自AndroidManifest.xml");
        }
        return enable;
    }

    /**
     * 是否关闭测试、沙箱提示
     *
     * @param context
     * @return
     */
    public static boolean isHideEnvironmentTips(Context context) {
        // Reads the manifest key isHiddleEnvTips with a default of false, so the tips stay visible
        // unless that entry is true.
        boolean isHideEnvTips = ManifestUtil.getBooleanMetaData(context, "isHiddleEnvTips", false);
        LogUtil.p("isHideEnvironmentTips = " + isHideEnvTips + ", 取自AndroidManifest.xml");
        return isHideEnvTips;
    }

}
