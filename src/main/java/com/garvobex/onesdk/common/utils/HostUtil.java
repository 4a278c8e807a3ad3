/*
 * Builds the server URLs the SDK calls, taking each base address, depending on the getter, from an
 * app manifest meta-data override, a host map loaded from string-array resources, or a string
 * resource chosen by environment. On first use the singleton reads the app code from manifest
 * meta-data and loads a main and a backup host map for the environment value reported by EnvUtil.
 * currentHostMap starts as the main map, and hostToBackUp and hostToNormal swap it. The map-based
 * getters format a host template with the app code, add a game id path when there is no app code,
 * then append the caller's capp path; several add a "?debug" suffix when EncodeUtil's flag is set.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.MetaDataUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.URLUtils;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 访问域名工具
 */
public class HostUtil {

    /**
     * Path segment placed before the game id when no app code is configured, giving "/gameid/"
     * followed by the id.
     */
    private static final String URL_GAME_ID = "/gameid/";
    /**
     * Host keys mapped to URL templates, read from the main string array for the current
     * environment; stays empty when the environment selects no array.
     */
    private Map<String, String> mainHostMap = new HashMap<>();
    /**
     * Alternate templates read from the "_backup" array and used only after hostToBackUp; with
     * environment 6 no backup array name is chosen, so it stays empty.
     */
    private Map<String, String> backupHostMap = new HashMap<>();
    /**
     * Created on the first getInstance call and then reused.
     */
    private static HostUtil instance;
    /**
     * Captured once at construction from ContextBaseUtil and used for all resource lookups below.
     */
    private final Context context;
    /**
     * Value of the "btAppCode" manifest meta-data; decides which host arrays are read and whether
     * URLs get the game id path.
     */
    private final String appCode;
    /**
     * Map every map-based getter reads; it holds the loaded main map only when that map has
     * entries, otherwise it stays this empty map and lookups return no template.
     */
    private Map<String, String> currentHostMap = new HashMap<>();


    /**
     * Order matters: context and appCode must be set before initHostMap, because the array names
     * and the resource lookups depend on both.
     */
    private HostUtil() {
        this.context = ContextBaseUtil.getInstance().getContext();
        this.appCode = ManifestUtil.getMetaData(context, "btAppCode");
        initHostMap();
    }

    public static HostUtil getInstance() {
        if (instance == null) {
            instance = new HostUtil();
        }
        return instance;
    }

    /**
     * Picks string-array names by environment value and app code: 2 uses the debug arrays and 3
     * the release arrays, each with an "_appcode" variant when appCode is set; 6 uses only a main
     * test array; any other value leaves both names null and both maps empty.
     */
    private void initHostMap() {
        String hostMapMainStr = null;
        String hostMapBackupStr = null;

        int envConfig = EnvUtil.getInstance().getEnvConfig();
        switch (envConfig) {
            case 2:
                if (!TextUtils.isEmpty(appCode)) {
                    hostMapMainStr = "debugHostMap_appcode";
                    hostMapBackupStr = "debugHostMap_appcode_backup";
                } else {
                    hostMapMainStr = "debugHostMap";
                    hostMapBackupStr = "debugHostMap_backup";
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(appCode)) {
                    hostMapMainStr = "releaseHostMap_appcode";
                    hostMapBackupStr = "releaseHostMap_appcode_backup";
                } else {
                    hostMapMainStr = "releaseHostMap";
                    hostMapBackupStr = "releaseHostMap_backup";
                }
                break;
            case 6:
                hostMapMainStr = "zcTestMap";
                break;
        }

        readHostToMap(mainHostMap, hostMapMainStr);
        readHostToMap(backupHostMap, hostMapBackupStr);

        // Switches only when the main map has entries, so an empty main map leaves currentHostMap
        // as its initial empty map.
        if (mainHostMap.size() > 0) {
            currentHostMap = mainHostMap;
        }
    }

    /**
     * Reads a flat string array as alternating keys and values, so an array of four strings gives
     * two entries and the array needs an even length; a null or empty name, or an absent or empty
     * array, leaves the map unchanged.
     */
    private void readHostToMap(Map map, String hostMapStr) {
        if (TextUtils.isEmpty(hostMapStr)) {
            return;
        }

        String[] array = ResourceUtil.findStringArrayByName(context, hostMapStr);
        if (array == null || array.length == 0) {
            return;
        }

        // Steps by two over the pairs; a repeated key overwrites the value stored earlier.
        for (int i = 0; i < array.length; i += 2) {
            map.put(array[i], array[i + 1]);
        }
    }

    /**
     * A "bt_one_server_url" meta-data value skips the host map entirely; otherwise the
     * "one_server" template is formatted with appCode. Example: template "host/%s", appCode "ab"
     * and capp "/login" give "host/ab/login", plus "?debug" when the code flag is set.
     */
    public String getOneServerUrl(String capp) {
        Context context = ContextBaseUtil.getInstance().getContext();

        StringBuilder sb = new StringBuilder();

        String oneServerUrl = ManifestUtil.getMetaData(context, "bt_one_server_url");
        if (!TextUtils.isEmpty(oneServerUrl)) {
            sb.append(oneServerUrl);
            return getFinalUrl(sb.toString(), capp);
        }

        sb.append(String.format(currentHostMap.get("one_server"), appCode));
        // Without an app code the game id from BtUtil identifies the game in the path instead.
        if (TextUtils.isEmpty(appCode)) {
            sb.append(URL_GAME_ID).append(BtUtil.getInstance().getGameId());
        }

        return getFinalUrl(sb.toString(), capp);
    }

    /**
     * Same shape as getOneServerUrl with the "yd_account" key, but capp is appended directly
     * instead of through getFinalUrl, so this URL never gets the "?debug" suffix.
     */
    public String getYdAccountUrl(String capp) {
        StringBuilder sb = new StringBuilder();

        String ydAccountUrl = ManifestUtil.getMetaData(ContextBaseUtil.getInstance().getContext(), "bt_yd_account_url");
        if (!TextUtils.isEmpty(ydAccountUrl)) {
            sb.append(ydAccountUrl).append(capp);
            return sb.toString();
        }

        sb.append(String.format(currentHostMap.get("yd_account"), appCode));
        if (TextUtils.isEmpty(appCode)) {
            sb.append(URL_GAME_ID).append(BtUtil.getInstance().getGameId());
        }

        return sb.append(capp).toString();
    }

    /**
     * Unlike the one-server and account URLs, no game id path is added even when appCode is empty;
     * both branches finish through getFinalUrl.
     */
    public String getYdPayUrl(String capp) {
        StringBuilder sb = new StringBuilder();

        String ydPayUrl = ManifestUtil.getMetaData(ContextBaseUtil.getInstance().getContext(), "bt_yd_pay_url");
        if (!TextUtils.isEmpty(ydPayUrl)) {
            sb.append(ydPayUrl);
            return getFinalUrl(sb.toString(), capp);
        }

        sb.append(String.format(currentHostMap.get("yd_pay"), appCode));

        return getFinalUrl(sb.toString(), capp);
    }

    /**
     * The "user_online" value is used as is, not formatted with appCode, and capp is appended
     * directly with no debug suffix.
     */
    public String getUserOnlineUrl(String capp) {
        StringBuilder sb = new StringBuilder();

        String userOnlineUrl = ManifestUtil.getMetaData(ContextBaseUtil.getInstance().getContext(), "bt_user_online_url");
        if (!TextUtils.isEmpty(userOnlineUrl)) {
            sb.append(userOnlineUrl);
        } else {
            sb.append(currentHostMap.get("user_online"));
        }
        sb.append(capp);

        return sb.toString();
    }

    /**
     * 获取AI客服web url
     */
    public String getAiCustomerWebUrl(Context context) {
        // The meta-data value wins; otherwise environments 2 and 6 read the debug string resource
        // and every other value the release one. Lookups use the context passed in, not the stored
        // field.
        String aiCustomerWebUrl = MetaDataUtils.getMetaDataInApp(context, "bt_ai_customer_web_url");
        if (!TextUtils.isEmpty(aiCustomerWebUrl)) {
            LogUtil.p("getAiCustomerWebUrl Manifest matching url = " + aiCustomerWebUrl);
            return aiCustomerWebUrl;
        }
        int envConfig = EnvUtil.getInstance().getEnvConfig();
        switch (envConfig) {
            case 2:
            case 6:
                aiCustomerWebUrl = ResourceUtils.getStringByName(context, "bt_ai_customer_web_url_debug");
                break;
            default:
                aiCustomerWebUrl = ResourceUtils.getStringByName(context, "bt_ai_customer_web_url_release");
                break;
        }
        LogUtil.p("getAiCustomerWebUrl = " + aiCustomerWebUrl);
        return aiCustomerWebUrl;
    }

    /**
     * 有debug标识时，在url后追加 ?debug 后缀
     */
    private String getFinalUrl(String url, String capp) {
        // Example: url "host/ab" and capp "/pay" with the code flag set give "host/ab/pay?debug";
        // without the flag, "host/ab/pay".
        StringBuilder sb = new StringBuilder(url);
        sb.append(capp);
        if (EncodeUtil.getInstance().isCodeFlag()) {
            sb.append("?debug");
        }
        return sb.toString();
    }

    /**
     * Switches only when the backup map has entries; otherwise the current map is kept.
     */
    public void hostToBackUp() {
        if (!backupHostMap.isEmpty()) {
            currentHostMap = backupHostMap;
        }
    }

    /**
     * Restores the main map; has no effect when the main map is empty.
     */
    public void hostToNormal() {
        if (!mainHostMap.isEmpty()) {
            currentHostMap = mainHostMap;
        }
    }

    /**
     * Chooses the release or debug string resource by EnvUtil.isEnvRelease and appends capp,
     * ignoring the host maps and manifest overrides.
     */
    public String getAccount172ttUrl(String capp) {
        StringBuilder sb = new StringBuilder();
        if (EnvUtil.getInstance().isEnvRelease()) {
            sb.append(context.getString(ResourceUtil.getStringId(context, "revision_account_release")));
        } else {
            sb.append(context.getString(ResourceUtil.getStringId(context, "revision_account_debug")));
        }
        return sb.append(capp).toString();
    }

    /**
     * 获取流量测试网关.
     */
    public String getCanary172ttUrl() {
        StringBuilder sb = new StringBuilder();
        if (EnvUtil.getInstance().isEnvRelease()) {
            sb.append(context.getString(ResourceUtil.getStringId(context, "canary_release")));
        } else {
            sb.append(context.getString(ResourceUtil.getStringId(context, "canary_debug")));
        }

        // The fixed path "/canary/sdk" is always appended to the chosen base.
        return sb.append("/canary/sdk").toString();
    }

    /**
     * 移动h5支付url
     */
    public String getH5PayUrl() {
        String payServerUrl;
        if (EnvUtil.getInstance().isEnvRelease()) {
            payServerUrl = context.getString(ResourceUtil.getStringId(context, "yd_h5_pay_server_url_release"));
        } else {
            payServerUrl = context.getString(ResourceUtil.getStringId(context, "yd_h5_pay_server_url_test"));
        }
        // Query parameters are gameId, appCode and the current time in milliseconds, so every call
        // builds a URL with a new timestamp.
        Map<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(BtUtil.getInstance().getGameId()));
        params.put("appCode", appCode);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return URLUtils.buildUrl2(payServerUrl, params);
    }

    /**
     * 获取日志上传的服务器地址
     */
    public String getLoganUrl() {
        String loganUrl;
        // Only the release check decides between the release and test resource; there is no
        // manifest override here.
        if (EnvUtil.getInstance().isEnvRelease()) {
            loganUrl = context.getString(ResourceUtil.getStringId(context, "bt_logan_server_url_release"));
        } else {
            loganUrl = context.getString(ResourceUtil.getStringId(context, "bt_logan_server_url_test"));
        }
        LogUtil.p("getLoganUrl = " + loganUrl);
        return loganUrl;
    }

    /**
     * 获取MSA证书的URL地址.
     */
    public String getMsaCertUrl() {
        String msaCertUrl = ResourceUtils.getStringByName(context, "bt_msa_cert_url");
        // A missing or empty resource gives "" rather than a URL.
        if (TextUtils.isEmpty(msaCertUrl)) {
            LogUtil.w("getMsaCertUrl string资源 bt_msa_cert_url 未配置");
            return "";
        }

        String sAppCode = appCode;
        // String.replace needs a non-null replacement, so an empty or null app code becomes "" and
        // the placeholder is simply removed.
        if (TextUtils.isEmpty(sAppCode)) {
            sAppCode = "";
        }
        // Example: "x/{appCode}/{packageName}" with appCode "ab" and package "com.a" gives
        // "x/ab/com.a".
        msaCertUrl = msaCertUrl.replace("{appCode}", sAppCode)
                .replace("{packageName}", context.getPackageName());
        LogUtil.p("getMsaCertUrl url = " + msaCertUrl);
        return msaCertUrl;
    }

    /**
     * 获取v2客服中心url.
     *
     * @param params 参数.
     */
    public String getV2CustomerUrl(Map<String, String> params) {
        String v2CustomerUrl = MetaDataUtils.getMetaDataInApp(context, "bt_web_customer_v2_url");
        // The timestamp is put into the caller's own map, so the caller sees it after the call.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(v2CustomerUrl)) {
            // Parameters for the manifest URL are added without URLUtils.queryEncode, unlike the
            // resource URL below.
            v2CustomerUrl = URLUtils.buildUrl2(v2CustomerUrl, params);
            LogUtil.p("getV2CustomerUrl Manifest matching url = " + v2CustomerUrl);
            return v2CustomerUrl;
        }
        if (EnvUtil.getInstance().isEnvRelease()) {
            v2CustomerUrl = ResourceUtils.getStringByName(context,
                    "v2_customer_url_release");
        } else {
            v2CustomerUrl = ResourceUtils.getStringByName(context,
                    "v2_customer_url_test");
        }
        // Here the parameters pass through URLUtils.queryEncode before being joined to the base
        // URL.
        v2CustomerUrl = URLUtils.buildUrl2(v2CustomerUrl, URLUtils.queryEncode(params));
        LogUtil.p("getV2CustomerUrl url = " + v2CustomerUrl);
        return v2CustomerUrl;
    }

    /**
     * 获取删除账号页的地址.
     */
    public String getDelAccountUrl() {
        // 先匹配manifest中的url
        String delUrl = MetaDataUtils.getMetaDataInApp(context, "bt_web_del_account_url");
        // A manifest value is returned as is, with no environment check.
        if (!TextUtils.isEmpty(delUrl)) {
            LogUtil.p("getDelAccountUrl Manifest matching url = " + delUrl);
            return delUrl;
        }
        // 再按环境匹配 string 资源中的url
        if (EnvUtil.getInstance().isEnvRelease()) {
            delUrl = ResourceUtils.getStringByName(context, "bt_del_account_url_release");
        } else {
            delUrl = ResourceUtils.getStringByName(context, "bt_del_account_url_test");
        }
        LogUtil.p("getDelAccountUrl url = " + delUrl);
        return delUrl;
    }

    /**
     * 获取游点广告上报接口.
     */
    public String getAdReportUrl(String capp) {
        // 先匹配manifest中的url
        String adUrl = MetaDataUtils.getMetaDataInApp(context, "bt_ad_report_url");
        // capp is appended in both branches, to the manifest value here and to the environment
        // resource below.
        if (!TextUtils.isEmpty(adUrl)) {
            LogUtil.p("getAdReportUrl Manifest matching url = " + adUrl);
            return adUrl + capp;
        }
        // 再按环境匹配 string 资源中的url
        if (EnvUtil.getInstance().isEnvRelease()) {
            adUrl = ResourceUtils.getStringByName(context, "bt_ad_report_url_release");
        } else {
            adUrl = ResourceUtils.getStringByName(context, "bt_ad_report_url_test");
        }
        LogUtil.p("getAdReportUrl url = " + adUrl);
        return adUrl + capp;
    }
}
