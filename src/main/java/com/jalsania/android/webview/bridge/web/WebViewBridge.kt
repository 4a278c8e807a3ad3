/*
 * Receives JSON strings from page script, parses each into a string map and dispatches it by
 * "_action" to a handler from createActionHandler. Missing "_action", "_target" and "_cb" fields
 * become empty strings. Unparseable input and unknown actions are logged and dropped.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.jalsania.android.webview.bridge.util.BtWebBridgeLog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.util.HashMap

@Deprecated(
    "过期类，请使用common-utils的组件WebView"
)
class WebViewBridge(val webView: WebView, private val activity: Activity) {

    @JavascriptInterface
    fun postMessage(jsonString: String) {
        BtWebBridgeLog.d("postMessage: $jsonString")

        // The TypeToken keeps the generic type, so Gson builds a HashMap of String to String.
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        // Malformed JSON throws a JsonParseException subtype, and empty input makes Gson return
        // null; both cases end at the null check.
        val map = try {
            Gson().fromJson<HashMap<String, String>>(jsonString, type)
        } catch (e: JsonParseException) {
            null
        }
        if (map == null) {
            BtWebBridgeLog.d("postMessage parse fail: $jsonString")
            return
        }
        // For example, {"_action":"call","_target":"back"} gives action "call", target "back" and
        // callback "".
        val action = map["_action"] ?: ""
        val target = map["_target"] ?: ""
        val callback = map["_cb"] ?: ""

        val handler = createActionHandler(action, activity)
        if (handler != null) {
            handler.handle(this, action, target, callback, map)
        } else {
            BtWebBridgeLog.d("postMessage create action handler fail, action is $action")
        }
    }
}
