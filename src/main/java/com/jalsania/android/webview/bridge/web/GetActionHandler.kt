/*
 * Passes a page "get" request to NativeManager as one JSON message, tagged with msgkey
 * "key_webview_get_action" and carrying target, callback and every parsed field.
 */
package com.jalsania.android.webview.bridge.web

import com.jalsania.android.webview.bridge.util.BtWebBridgeLog
import com.jalsania.bridge.NativeManager
import java.util.HashMap

internal class GetActionHandler : ActionHandler {

    override fun handle(
        bridge: WebViewBridge,
        action: String,
        target: String,
        callback: String,
        message: HashMap<String, String>
    ) {
        BtWebBridgeLog.d("GetActionHandler target: $target, callback: $callback, message: $message")
        val extension = mutableMapOf<String, Any>(
            "msgkey" to "key_webview_get_action",
            "target" to target,
            "callback" to callback
        )

        // Message fields are copied after the fixed keys, so a field with the same name overwrites
        // one. The map also keeps _action, _target and _cb. For example,
        // "_target":"user","_cb":"c1" gives target=user, callback=c1 plus those fields.
        extension.putAll(message)
        val json = NativeManager.convertToJsonString(extension)

        NativeManager.sendMessage(json)
    }
}
