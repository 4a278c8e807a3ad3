package com.jalsania.android.webview.bridge.web

import java.util.HashMap

/**
 * v1 bridge handler of one page action (get, post or call)
 */
interface ActionHandler {
    fun handle(bridge: WebViewBridge, action: String, target: String, callback: String, message: HashMap<String, String>)
}
