/*
 * Carries out "call" requests from page script on the host activity: it can close the web view, go
 * back in its history, show a toast or open an http(s) link in another app. JavascriptInterface
 * calls arrive off the main thread, so every view or UI step is posted with runOnUiThread. Unknown
 * targets are only logged.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.Toast
import com.jalsania.android.webview.bridge.util.BtWebBridgeLog
import com.jalsania.bridge.NativeManager
import java.util.HashMap

internal class CallActionHandler(private val activity: Activity) : ActionHandler {

    override fun handle(
        bridge: WebViewBridge,
        action: String,
        target: String,
        callback: String,
        message: HashMap<String, String>
    ) {
        BtWebBridgeLog.d("CallActionHandler target: $target, callback: $callback, message: $message")
        val webView = bridge.webView
        when (target) {
            "close" -> {
                // This only detaches the view from the decor view; it does not destroy the
                // WebView.
                activity.runOnUiThread {
                    val decorView = activity.window.decorView
                    (decorView as FrameLayout)
                        .removeView(webView)
                }
            }
            "back" -> {
                activity.runOnUiThread {
                    // On the first page canGoBack is false, so "back" does nothing.
                    if (webView.canGoBack()) webView.goBack()
                }
            }
            "toast" -> {
                val toastText = message["content"]
                // If "content" is missing or empty, no toast is shown.
                if (!toastText.isNullOrEmpty())
                    activity.runOnUiThread {
                        val context =
                            NativeManager.getContext()
                        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
                    }
            }
            "openLink" -> {
                val url = message["url"]
                if (!url.isNullOrEmpty() && (url.startsWith("http://") || url.startsWith("https://"))) {
                    activity.runOnUiThread {
                        // startActivity throws when no app can handle the intent, and the catch
                        // turns that into a log entry instead of a crash.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            BtWebBridgeLog.e("CallActionHandler open url exception", e)
                            BtWebBridgeLog.e("CallActionHandler open url fail exception: " + e.message)
                        }
                    }
                }
            }
            else -> BtWebBridgeLog.d("CallActionHandler no match target")
        }
    }
}
