/*
 * Builds javascript: URLs that call a page function, with optional string data as its argument.
 */
package com.jalsania.android.webview.bridge.util;

import com.google.gson.Gson;

/**
 * 页面 js 回调
 */
public final class JavascriptCallback {
    private static final Gson GSON = new Gson();

    private JavascriptCallback() {
    }

    public static String buildScript(String callbackMethod, String callbackData) {
        // Gson quotes and escapes the data, so onDone with ok gives javascript:onDone("ok"), while
        // null data gives javascript:onDone().
        return "javascript:" + callbackMethod + "("
                + (callbackData == null ? "" : GSON.toJson(callbackData)) + ")";
    }

}
