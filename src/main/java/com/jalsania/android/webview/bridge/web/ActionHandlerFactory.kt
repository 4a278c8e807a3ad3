/*
 * Maps an action name to a new handler on each call.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity

fun createActionHandler(action: String?, activity: Activity): ActionHandler? {
    var handler: ActionHandler? = null
    // Null, empty or unknown actions all return null.
    if (!action.isNullOrEmpty()) {
        when (action) {
            "get" -> handler = GetActionHandler()
            "post" -> handler = PostActionHandler()
            "call" -> handler = CallActionHandler(activity)
        }
    }
    return handler
}
