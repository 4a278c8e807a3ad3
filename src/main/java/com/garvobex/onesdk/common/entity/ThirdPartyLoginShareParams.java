/*
 * Loads third-party login and share settings from the ShareSDK.xml asset into a static list the
 * first time any lookup runs, then answers string queries by label and attribute name.
 * initShareConstant parses the file once under a class lock and caches the result in a volatile
 * field. Every getter goes through getShareSDKBean, which triggers that load, so no separate init
 * call is required. Each known label adds the attributes of its first matching element as a
 * name-to-value map. A missing file, a parse error or an absent context caches an empty list, and
 * after that every lookup returns null.
 */
package com.garvobex.onesdk.common.entity;

import android.content.Context;
import android.content.res.AssetManager;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance holds one label and its attribute map. Instances come either from parseXml or are
 * empty placeholders created by getShareSDKBean.
 */
public class ThirdPartyLoginShareParams {
    public static final String SHARE_XML_FILE_NAME = "ShareSDK.xml";

    private String labelName;

    private Map<String, String> attributeMap;

    /**
     * Several keys share the same text: WB_SHARE_ENABLE, TAPTAP_ENABLE and HYKB_ENABLE are all
     * "Enable", and WX_APP_ID and QQ_APP_ID are both "AppId". They are told apart only by the
     * label passed with them.
     */
    public final static String WB_SHARE_ENABLE = "Enable";
    public final static String WB_APP_KEY = "AppKey";
    public final static String WB_LOGIN_ENABLE = "wbLoginEnable";
    public final static String WB_LOGIN_SCOPE = "wbLoginScope";

    public final static String WX_APP_ID = "AppId";
    public final static String WX_LOGIN_ENABLE = "wxLoginEnable";

    public static final String QQ_APP_ID = "AppId";
    public static final String QQ_LOGIN_ENABLE = "qqLoginEnable";

    public static final String TAPTAP_ENABLE = "Enable";
    public static final String TAPTAP_CLIENT_ID = "clientId";
    public static final String TAPTAP_CLIENT_TOKEN = "clientToken";
    public static final String TAPTAP_BIND_ACCOUNT = "bindAccount";
    public static final String TAPTAP_DB_ENABLE = "dbEnable";

    public static final String HYKB_ENABLE = "Enable";
    public static final String HYKB_GAME_ID = "gameId";
    public static final String HYKB_BIND_ACCOUNT = "bindAccount";

    public static final String COMMON_SUPPORT_THIRD_LOGIN = "btIsSupportThirdLogin";
    public static final String COMMON_VISIBLE_LOGIN_TYPES = "visibleLoginTypesInMainPage";


    /**
     * These are matched as XML element tag names in the asset. parseXml(InputStream) looks up each
     * of these twelve labels.
     */
    public static final String WEIBO_LABEL = "SinaWeibo";
    public static final String QQ_LABEL = "QQ";
    public static final String QZONE_LABEL = "QZone";
    public static final String WECHAT_LABEL = "Wechat";
    public static final String WECHAT_MOMENTS_LABEL = "WechatMoments";
    public static final String DOUYIN_LABEL = "Douyin";
    public static final String XHS_LABEL = "Littleredbook";
    public static final String KUAISHOU_LABEL = "Kuaishou";
    public static final String TAPTAP_LABEL = "TapTap";
    public static final String HYKB_LABEL = "Hykb";
    public static final String ONE_KEY_LOGIN_LABEL = "OneKeyLogin";
    public static final String COMMON_LABEL = "common";


    /**
     * Null means not yet loaded. Once set, it is never reset, and volatile lets the unlocked null
     * check in initShareConstant see a fully built list.
     */
    private static volatile List<ThirdPartyLoginShareParams> shareSDKBeans;

    public ThirdPartyLoginShareParams(String labelName, Map<String, String> attributeMap) {
        this.labelName = labelName;
        this.attributeMap = attributeMap;
    }

    public String getLabelName() {
        return labelName;
    }

    public Map<String, String> getAttributeMap() {

        return attributeMap;
    }

    /**
     * Uses double-checked loading. The first check skips the lock once the list exists. The second
     * check, inside the lock, stops a thread that was waiting on the lock from parsing the file
     * again.
     */
    public static void initShareConstant() {
        if (shareSDKBeans != null) {
            return;
        }
        // 同步锁保证只执行一次
        synchronized (ThirdPartyLoginShareParams.class) {
            if (shareSDKBeans != null) {
                return;
            }
            InputStream inputStream = null;
            try {
                // The assets need no activity: the application context reads them before any screen.
                Context context = ContextBaseUtil.getInstance().getContext();
                // An empty list cached here stays even after a context becomes available later.
                if (context == null) {
                    LogUtil.e("parse ShareSDK.xml failed, context is null");
                    shareSDKBeans = new ArrayList<>();
                    return;
                }
                AssetManager am = context.getAssets();
                // If the asset is absent, open throws and the catch below caches an empty list,
                // just as a malformed file does.
                inputStream = am.open(SHARE_XML_FILE_NAME);
                shareSDKBeans = parseXml(inputStream);
            } catch (Exception e) {
                LogUtil.e("parse ShareSDK.xml error, msg= " + e.getMessage());
                LogUtil.w("parse ShareSDK.xml exception", e);
                // Because an empty list is cached on failure, the file is not retried. Later
                // lookups treat the list as loaded and return placeholders.
                shareSDKBeans = new ArrayList<>();
            } finally {
                // The stream is closed whether or not parsing succeeded. A failure while closing
                // is only logged and leaves the cached list unchanged.
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        LogUtil.e("close ShareSDK.xml inputStream error, msg= " + e.getMessage());
                        LogUtil.w("close ShareSDK.xml inputStream exception", e);
                    }
            }
        }
    }

    /**
     * When nothing matches, returns a placeholder with a null label and an immutable empty map
     * rather than null, so callers can read getAttributeMap without a null check.
     */
    public static ThirdPartyLoginShareParams getShareSDKBean(String labelName) {
        initShareConstant();

        if (shareSDKBeans == null || shareSDKBeans.isEmpty()) {
            return new ThirdPartyLoginShareParams(null, Collections.emptyMap());
        }
        ThirdPartyLoginShareParams result = null;
        // The loop does not break, so a later match would replace an earlier one. Since parseXml
        // adds at most one entry per label, at most one entry matches.
        for (ThirdPartyLoginShareParams shareSDKBean : shareSDKBeans) {
            if (Objects.equals(shareSDKBean.getLabelName(), labelName)) {
                result = shareSDKBean;
            }
        }
        if (result == null) {
            return new ThirdPartyLoginShareParams(null, Collections.emptyMap());
        }
        return result;
    }

    public static String getCommonVisibleLoginTypes() {
        return getAttributeValue(COMMON_LABEL, COMMON_VISIBLE_LOGIN_TYPES);
    }

    public static String getCommonSupportThirdLogin() {
        return getAttributeValue(COMMON_LABEL, COMMON_SUPPORT_THIRD_LOGIN);
    }

    public static String getWbLoginScope() {
        return getAttributeValue(WEIBO_LABEL, WB_LOGIN_SCOPE);
    }

    public static String getWbLoginEnable() {
        return getAttributeValue(WEIBO_LABEL, WB_LOGIN_ENABLE);
    }

    public static String getWbAppKey() {
        return getAttributeValue(WEIBO_LABEL, WB_APP_KEY);
    }

    public static String getWbShareEnable() {
        return getAttributeValue(WEIBO_LABEL, WB_SHARE_ENABLE);
    }

    public static String getWxAppId() {
        return getAttributeValue(WECHAT_LABEL, WX_APP_ID);
    }

    public static String getWxLoginEnable() {
        return getAttributeValue(WECHAT_LABEL, WX_LOGIN_ENABLE);
    }

    public static String getQqAppId() {
        return getAttributeValue(QQ_LABEL, QQ_APP_ID);
    }

    public static String getQqLoginEnable() {
        return getAttributeValue(QQ_LABEL, QQ_LOGIN_ENABLE);
    }


    public static String getTapTapEnable() {
        return getAttributeValue(TAPTAP_LABEL, TAPTAP_ENABLE);
    }

    public static String getTapTapClientId() {
        return getAttributeValue(TAPTAP_LABEL, TAPTAP_CLIENT_ID);
    }

    public static String getTapTapClientToken() {
        return getAttributeValue(TAPTAP_LABEL, TAPTAP_CLIENT_TOKEN);
    }

    public static String getTapTapBindAccount() {
        return getAttributeValue(TAPTAP_LABEL, TAPTAP_BIND_ACCOUNT);
    }

    public static String getTapTapDbEnable() {
        return getAttributeValue(TAPTAP_LABEL, TAPTAP_DB_ENABLE);
    }

    public static String getHykbEnable() {
        return getAttributeValue(HYKB_LABEL, HYKB_ENABLE);
    }

    public static String getHykbGameId() {
        return getAttributeValue(HYKB_LABEL, HYKB_GAME_ID);
    }

    public static String getHykbBindAccount() {
        return getAttributeValue(HYKB_LABEL, HYKB_BIND_ACCOUNT);
    }

    /**
     * Returns null both when the label is absent and when the label's element lacks the attribute.
     * For example, getWxAppId gives null if the WECHAT_LABEL element has no AppId attribute.
     */
    public static String getAttributeValue(String labelName, String attributeName) {
        ThirdPartyLoginShareParams shareSDKBean = getShareSDKBean(labelName);
        if (shareSDKBean != null && shareSDKBean.getAttributeMap() != null) {
            return shareSDKBean.getAttributeMap().get(attributeName);
        } else {
            return null;
        }
    }

    /**
     * Builds a fresh list and does not touch the cached field. Parser and I/O errors propagate to
     * the caller; initShareConstant catches them.
     */
    public static List<ThirdPartyLoginShareParams> parseXml(InputStream inputStream) throws Exception {
        List<ThirdPartyLoginShareParams> shareSDKBeans = new ArrayList<>();
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            // Turns off resolving external general and parameter entities. If the first setFeature
            // throws, the second is skipped, the exception is swallowed, and parsing continues
            // with the factory's defaults.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性时按默认配置解析
        }
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document document = builder.parse(inputStream);
        // Labels are processed in this fixed order, so the list follows these calls rather than
        // the element order in the file. Labels missing from the file add nothing.
        parseXml(document, WEIBO_LABEL, shareSDKBeans);
        parseXml(document, QQ_LABEL, shareSDKBeans);
        parseXml(document, WECHAT_LABEL, shareSDKBeans);
        parseXml(document, WECHAT_MOMENTS_LABEL, shareSDKBeans);
        parseXml(document, QZONE_LABEL, shareSDKBeans);
        parseXml(document, DOUYIN_LABEL, shareSDKBeans);
        parseXml(document, XHS_LABEL, shareSDKBeans);
        parseXml(document, KUAISHOU_LABEL, shareSDKBeans);
        parseXml(document, TAPTAP_LABEL, shareSDKBeans);
        parseXml(document, HYKB_LABEL, shareSDKBeans);
        parseXml(document, ONE_KEY_LOGIN_LABEL, shareSDKBeans);
        parseXml(document, COMMON_LABEL, shareSDKBeans);
        return shareSDKBeans;
    }

    private static void parseXml(Document document, String labelName, List<ThirdPartyLoginShareParams> shareSDKBeans) {
        // getElementsByTagName searches the whole document at any depth, so a label element is
        // found wherever it is nested.
        NodeList nodeList = document.getElementsByTagName(labelName);
        if (nodeList == null || nodeList.getLength() == 0) {
            return;
        }
        Map<String, String> attributeMap = new HashMap<>();
        // Only the first element with this tag is read; repeated elements with the same label are
        // ignored.
        Element element = (Element) nodeList.item(0);
        NamedNodeMap namedNodeMap = element.getAttributes();
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            Node node = namedNodeMap.item(j);
            String value = node.getNodeValue();
            // Attribute names become map keys exactly as written, and values are the attribute
            // text. For example, an element tagged with WECHAT_LABEL carrying AppId="x" yields
            // {AppId=x}.
            attributeMap.put(node.getNodeName(), value);
        }
        shareSDKBeans.add(new ThirdPartyLoginShareParams(labelName, attributeMap));
    }
}
