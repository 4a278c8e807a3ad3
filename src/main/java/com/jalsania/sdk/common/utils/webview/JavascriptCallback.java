/*
 * Builds a "javascript:" URL that calls a named page function with a single JSON-encoded string
 * argument; names that are not dotted identifiers produce a no-op script.
 */
package com.jalsania.sdk.common.utils.webview;

import com.google.gson.Gson;

import java.util.regex.Pattern;

/** JavaScript string 参数经过 JSON 编码后再拼入脚本。 */
public final class JavascriptCallback {
    private static final Gson GSON = new Gson();
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private JavascriptCallback() {
    }

    public static String buildScript(String callback, String data) {
        // 回调名只接受 JS 标识符（可用 . 分隔的属性路径）
        if (callback == null || !CALLBACK_NAME.matcher(callback).matches()) {
            return "javascript:void(0)";
        }
        // JSON string 自带引号，可直接作为 JS 参数
        String encodedData = data == null ? "" : GSON.toJson(data);
        return "javascript:" + callback + "(" + encodedData + ")";
    }
}
