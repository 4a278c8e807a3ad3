/*
 * Passes a page "post" request to NativeManager as JSON, tagged with msgkey
 * "key_webview_post_action" and carrying target, callback and the page's fields.
 */
package com.jalsania.android.webview.bridge.web

import com.jalsania.android.webview.bridge.util.BtWebBridgeLog
import com.jalsania.bridge.NativeManager
import java.util.HashMap

internal class PostActionHandler : ActionHandler {

    override fun handle(
        bridge: WebViewBridge,
        action: String,
        target: String,
        callback: String,
        message: HashMap<String, String>
    ) {
        BtWebBridgeLog.d("PostActionHandler target: $target, callback: $callback, message: $message")
        val extension = mutableMapOf<String, Any>(
            "msgkey" to "key_webview_post_action",
            "target" to target,
            "callback" to callback
        )

        // Because putAll runs last, page fields named msgkey, target or callback override the
        // values set above.
        extension.putAll(message)
        val json = NativeManager.convertToJsonString(extension)

        NativeManager.sendMessage(json)
    }
}
