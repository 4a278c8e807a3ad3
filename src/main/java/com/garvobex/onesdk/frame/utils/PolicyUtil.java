/*
 * Supplies the display names and URLs of the privacy policy, user agreement, personal information
 * list and third-party SDK list, read from string resources looked up by name at runtime. Each
 * getter picks a resource name from BtUtil's isPlatformTianti flag; the privacy and protocol URLs
 * also use EnvUtil's release flag. Resources are read through the context held by ContextUtil2,
 * which must already be set. Privacy and protocol URLs get t, gameId and platformId parameters,
 * the third-party list gets t and platformId, and the personal information URL gets none.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * 隐私政策与相关链接工具类
 * <p>
 * 提供渠道标识、隐私政策、用户协议、个人信息共享清单、第三方 SDK 使用清单等相关名称与 URL。
 * 根据是否天梯平台（{@link BtUtil#isPlatformTianti()}）及环境（release/debug）解析对应资源。
 */
public class PolicyUtil {

    /**
     * 获取渠道标识
     *
     * @return 渠道名称（用于隐私政策中标识渠道）
     */
    public static String getPolicyChannel() {
        // Names have no release or debug variant; only the platform flag picks the resource.
        Context context = ContextUtil2.getInstance().getContext();
        String resName = BtUtil.getInstance().isPlatformTianti()
                ? "bt_policy_channel"
                : "bt_policy_channel_platform";
        return context.getString(ResourceUtil.getStringId(context, resName));
    }

    /**
     * 获取隐私政策名称
     * <p>
     * 天梯平台(isPlatformTianti=true)返回 bt_policy_privacy，联运版返回 bt_policy_privacy_platform。
     * 当 gameId==100316 时返回保密协议名称。
     *
     * @return 隐私政策显示名称
     */
    public static String getPrivacyName() {
        Context context = ContextUtil2.getInstance().getContext();
        String resName = BtUtil.getInstance().isPlatformTianti()
                ? "bt_policy_privacy"
                : "bt_policy_privacy_platform";
        String originalName = context.getString(ResourceUtil.getStringId(context, resName));
        // The resource text is only a default: NonDisclosureHelper may replace it and keeps 《》
        // brackets if the resource text has them.
        return NonDisclosureHelper.getPrivacyName(originalName);
    }

    /**
     * 获取隐私政策URL
     * <p>
     * - 天梯平台(isPlatformTianti=true): 根据 release/debug 返回 bt_policy_privacy_url / bt_policy_privacy_url_debug
     * - 联运版(isPlatformTianti=false): 根据 release/debug 返回 _platform / _platform_debug
     * - 联运版地址为空时回退为正式环境地址
     * <p>
     * - 当 gameId==100316 时返回保密协议 URL。
     * - 地址末尾附带 query: t=时间戳、gameId、platformId
     *
     * @return 隐私政策链接（含 t、gameId、platformId）
     */
    public static String getPrivacyUrl() {
        Context context = ContextUtil2.getInstance().getContext();
        String resName;
        // The two flags select one of four resource names; for example, off the Tianti platform in
        // a debug environment, bt_policy_privacy_url_platform_debug is read.
        if (BtUtil.getInstance().isPlatformTianti()) {
            resName = EnvUtil.getInstance().isEnvRelease()
                    ? "bt_policy_privacy_url"
                    : "bt_policy_privacy_url_debug";
        } else {
            resName = EnvUtil.getInstance().isEnvRelease()
                    ? "bt_policy_privacy_url_platform"
                    : "bt_policy_privacy_url_platform_debug";
        }
        String originalUrl = context.getString(ResourceUtil.getStringId(context, resName));
        // 联运版地址为空时使用正式地址
        if (TextUtils.isEmpty(originalUrl) && !BtUtil.getInstance().isPlatformTianti()) {
            originalUrl = context.getString(ResourceUtil.getStringId(context, "bt_policy_privacy_url_platform"));
            LogUtil.d("渠道隐私协议地址，一律使用正式环境域名：" + originalUrl);
        }
        // Parameters are appended before NonDisclosureHelper runs, so for that channel the logged
        // URL differs from the returned one, which carries no parameters.
        String url = buildUrlWithParams(originalUrl);
        LogUtil.p("privacyUrl=" + url);
        return NonDisclosureHelper.getPrivacyUrl(url);
    }

    /**
     * 获取用户协议/服务条款名称
     * <p>
     * 天梯平台(isPlatformTianti=true)返回 bt_policy_protocol，联运版返回 bt_policy_protocol_platform。
     *
     * @return 用户协议显示名称
     */
    public static String getProtocolName() {
        Context context = ContextUtil2.getInstance().getContext();
        String resName = BtUtil.getInstance().isPlatformTianti()
                ? "bt_policy_protocol"
                : "bt_policy_protocol_platform";
        return context.getString(ResourceUtil.getStringId(context, resName));
    }

    /**
     * 获取用户协议/服务条款 URL
     * <p>
     * - 天梯平台(isPlatformTianti=true): 根据 release/debug 返回 bt_policy_protocol_url / bt_policy_protocol_url_debug
     * - 联运版(isPlatformTianti=false): 根据 release/debug 返回 _platform / _platform_debug
     * - 联运版地址为空时回退为正式环境地址
     * <p>
     * 地址末尾附带 query: t=时间戳、gameId、platformId
     *
     * @return 用户协议链接（含 t、gameId、platformId）
     */
    public static String getProtocolUrl() {
        Context context = ContextUtil2.getInstance().getContext();
        String resName;
        // Same selection as getPrivacyUrl, with the same four resource name combinations.
        if (BtUtil.getInstance().isPlatformTianti()) {
            resName = EnvUtil.getInstance().isEnvRelease()
                    ? "bt_policy_protocol_url"
                    : "bt_policy_protocol_url_debug";
        } else {
            resName = EnvUtil.getInstance().isEnvRelease()
                    ? "bt_policy_protocol_url_platform"
                    : "bt_policy_protocol_url_platform_debug";
        }
        String originalUrl = context.getString(ResourceUtil.getStringId(context, resName));
        // 联运版地址为空时使用正式地址
        if (TextUtils.isEmpty(originalUrl) && !BtUtil.getInstance().isPlatformTianti()) {
            originalUrl = context.getString(ResourceUtil.getStringId(context, "bt_policy_protocol_url_platform"));
            LogUtil.d("渠道用户协议地址，一律使用正式环境域名：" + originalUrl);
        }
        String url = buildUrlWithParams(originalUrl);
        LogUtil.p("protocolUrl=" + url);
        // Unlike getPrivacyUrl, the result is returned without NonDisclosureHelper, so this URL is
        // never replaced for the confidentiality channel.
        return url;
    }

    /**
     * 获取个人信息共享清单名称（bt_policy_personal_info_name）
     *
     * @return 个人信息共享清单显示名称
     */
    public static String getPersonalInfoName() {
        Context context = ContextUtil2.getInstance().getContext();
        return context.getString(ResourceUtil.getStringId(context, "bt_policy_personal_info_name"));
    }

    /**
     * 获取个人信息共享清单 URL
     * <p>
     * - 天梯平台(isPlatformTianti=true)：资源名 bt_policy_personal_info_url
     * - 联运版：资源名 bt_policy_personal_info_url_platform
     */
    public static String getPersonalInfoUrl() {
        // No environment split here: release and debug read the same resource, and getPlatformUrl
        // adds no query parameters.
        String resName = BtUtil.getInstance().isPlatformTianti()
                ? "bt_policy_personal_info_url"
                : "bt_policy_personal_info_url_platform";
        String url = getPlatformUrl(resName);
        LogUtil.p("personalInfoUrl=" + url);
        return url;
    }

    /**
     * 获取第三方 SDK 使用清单名称（bt_policy_third_party_share_name）
     *
     * @return 第三方 SDK 使用清单显示名称
     */
    public static String getThirdPartyShareName() {
        Context context = ContextUtil2.getInstance().getContext();
        return context.getString(ResourceUtil.getStringId(context, "bt_policy_third_party_share_name"));
    }

    /**
     * 获取第三方 SDK 使用清单 URL
     * <p>
     * - 天梯平台(isPlatformTianti=true)：资源名 bt_policy_third_party_share_url
     * - 联运版：资源名 bt_policy_third_party_share_url_platform
     * <p>
     * 地址末尾附带 query: t=时间戳、platformId
     *
     * @return 第三方 SDK 使用清单链接（含 t、platformId）
     */
    public static String getThirdPartyShareUrl() {
        String resName = BtUtil.getInstance().isPlatformTianti()
                ? "bt_policy_third_party_share_url"
                : "bt_policy_third_party_share_url_platform";
        String baseUrl = getPlatformUrl(resName);
        // Builds its own query with t and platformId but no gameId; for example, a base B with
        // platformId 3 at time 1000 gives B?t=1000&platformId=3.
        String url = baseUrl + "?t=" + System.currentTimeMillis()
                + "&platformId=" + BtUtil.getInstance().getPlatformId();
        LogUtil.p("thirdPartyShareUrl=" + url);
        return url;
    }

    /**
     * 按资源名读取 URL（不区分环境）
     *
     * @param resName 字符串资源名称
     * @return 资源中配置的 URL 字符串
     */
    private static String getPlatformUrl(String resName) {
        Context context = ContextUtil2.getInstance().getContext();
        // A plain resource read with no fallback; an empty resource yields an empty string.
        return context.getString(ResourceUtil.getStringId(context, resName));
    }

    /**
     * 为 URL 添加公共查询参数
     * <p>
     * 附带参数：
     * - t: 当前时间戳（毫秒）
     * - gameId: 游戏ID
     * - platformId: 平台ID
     *
     * @param baseUrl 基础URL
     * @return 添加了查询参数后的URL
     */
    private static String buildUrlWithParams(String baseUrl) {
        // A question mark is always appended, so baseUrl must not already carry a query string.
        // Example: base B, gameId 7 and platformId 3 at time 1000 give
        // B?t=1000&gameId=7&platformId=3. Because t follows the clock, calls made in different
        // milliseconds return different strings.
        return baseUrl + "?t=" + System.currentTimeMillis()
                + "&gameId=" + BtUtil.getInstance().getGameId()
                + "&platformId=" + BtUtil.getInstance().getPlatformId();
    }
}
