/*
 * Replaces the privacy agreement's display name and URL with a fixed confidentiality agreement
 * when BtUtil's current game ID equals GAME_ID_NON_DISCLOSURE, and returns the original values
 * unchanged otherwise. The game ID is re-read on every call.
 */
package com.garvobex.onesdk.frame.utils;

import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.LogUtil;

/**
 * 保密协议渠道判断帮助类
 * <p>
 * 当 gameId == 100316 时，隐私协议名称与地址统一使用「保密协议」相关文件。
 */
public final class NonDisclosureHelper {

    /**
     * 保密协议渠道 gameId
     */
    private static final int GAME_ID_NON_DISCLOSURE = 100316;

    /**
     * 保密协议协议地址
     */
    private static final String NON_DISCLOSURE_AGREEMENT_URL =
            "https://static.policyhost.example/policy/pja/non_disclosure_agreement.html";

    /**
     * 保密协议协议名称
     */
    private static final String NON_DISCLOSURE_AGREEMENT_NAME = "保密协议";

    private NonDisclosureHelper() {
    }

    /**
     * 是否为保密协议渠道 (gameId == 100316)
     *
     * @return true 表示当前为保密协议渠道
     */
    public static boolean isNonDisclosureGame() {
        return BtUtil.getInstance().getGameId() == GAME_ID_NON_DISCLOSURE;
    }

    /**
     * 获取隐私协议名称（保密协议渠道时返回「保密协议」）
     *
     * @param originalName 原始名称
     * @return 实际使用的协议名称
     */
    public static String getPrivacyName(String originalName) {
        if (isNonDisclosureGame()) {
            LogUtil.d("NonDisclosureHelper: using non-disclosure agreement name");
            // 保持与原名称一致的书名号样式（如《保密协议》）
            if (originalName != null && originalName.startsWith("《") && originalName.endsWith("》")) {
                return "《" + NON_DISCLOSURE_AGREEMENT_NAME + "》";
            }
            return NON_DISCLOSURE_AGREEMENT_NAME;
        }
        return originalName;
    }

    /**
     * 获取隐私协议地址（保密协议渠道时返回保密协议 URL）
     *
     * @param originalUrl 原始地址
     * @return 实际使用的协议地址
     */
    public static String getPrivacyUrl(String originalUrl) {
        if (isNonDisclosureGame()) {
            LogUtil.d("NonDisclosureHelper: using non-disclosure agreement url");
            // The fixed URL replaces the input entirely, including any query parameters the caller
            // had appended.
            return NON_DISCLOSURE_AGREEMENT_URL;
        }
        return originalUrl;
    }
}
