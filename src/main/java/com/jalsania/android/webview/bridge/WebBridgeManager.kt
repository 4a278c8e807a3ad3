/*
 * Gives the host one entry point for opening, closing and driving the web view through
 * UnityWebBridge, and logs each call before forwarding it. On each open, this object installs its
 * own action and close wrappers on UnityWebBridge, so web callbacks reach whichever listeners
 * registerListener and registerCloseListener hold when the callback fires. Listeners can be
 * registered before or after open. With none registered, callbacks are dropped without error.
 */
package com.jalsania.android.webview.bridge

import android.app.Activity
import android.view.WindowManager
import com.jalsania.android.webview.bridge.unity.UnityWebBridge
import com.jalsania.android.webview.bridge.unity.WebBridgeListener
import com.jalsania.android.webview.bridge.util.BtWebBridgeLog

/**
 * wrap unity web bridge: [UnityWebBridge]
 */
object WebBridgeManager {

    /**
     * Each registerListener call replaces this listener rather than adding one, so only the latest
     * listener receives actions.
     */
    private var mActionListener: WebBridgeListener? = null

    /**
     * This object stays fixed while the listener behind it can change. Each method reads
     * mActionListener at call time, so a listener registered after open still gets later actions,
     * and a null listener turns every call into a no-op.
     */
    private val mActionListenerWrap = object : WebBridgeListener {
        override fun getAction(data: Map<String, Any>) {
            mActionListener?.getAction(data)
        }

        override fun postAction(data: Map<String, Any>) {
            mActionListener?.postAction(data)
        }

        override fun beforeCloseAction() {
            mActionListener?.beforeCloseAction()
        }
    }

    private var mCloseListener: (() -> Unit)? = null

    /**
     * Forwards to whichever close listener is current when the close fires, not when open ran.
     * Closing also hands the bridge back to Unity, so a later Unity open sends its messages again.
     */
    private val mCloseListenerWrap: (() -> Unit) = {
        UnityWebBridge.actionListener = null
        UnityWebBridge.closeListener = null
        mCloseListener?.invoke()
    }

    /**
     * JvmOverloads lets Java callers leave out trailing parameters. If all are left out, the view
     * sits at 0,0, is sized with MATCH_PARENT in both directions and loads an empty url.
     */
    @JvmOverloads
    fun open(
        activity: Activity,
        x: Int = 0,
        y: Int = 0,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.MATCH_PARENT,
        url: String = "",
        filterSchema: List<String>? = null,
        ignoreBack: Boolean = false,
        webViewDebugEnable: Boolean = false,
        isHideTitleBar: Boolean = true
    ) {
        BtWebBridgeLog.d(
            """
            WebBridgeManager open param:
            activity = $activity
            x = $x
            y = $y
            width = $width
            height = $height
            url = $url
            filterSchema = $filterSchema
            ignoreBack = $ignoreBack
            webViewDebugEnable = $webViewDebugEnable
        """.trimIndent()
        )

        // Both wrappers are reinstalled on every open, before realOpenWebView, so this object
        // handles the callbacks until the web view closes.
        UnityWebBridge.actionListener = mActionListenerWrap
        UnityWebBridge.closeListener = mCloseListenerWrap

        UnityWebBridge.realOpenWebView(
            activity,
            x,
            y,
            width,
            height,
            url,
            filterSchema,
            ignoreBack,
            webViewDebugEnable,
            isHideTitleBar
        )
    }

    /**
     * Closing goes through UnityWebBridge, which leads to the close wrapper; that wrapper clears
     * the installed listeners until the next open.
     */
    fun close(activity: Activity) {
        BtWebBridgeLog.d("WebBridgeManager close")
        UnityWebBridge.realCloseWebView(activity)
    }

    /**
     * The callback name and JSON are forwarded unchanged, so callback should match a "_cb" value
     * the page sent.
     */
    fun callback(activity: Activity, callback: String, paramJson: String) {
        BtWebBridgeLog.d("WebBridgeManager callback cb = $callback , paramJson = $paramJson")
        UnityWebBridge.realCallback(activity, callback, paramJson)
    }

    /**
     * Returns the Boolean from UnityWebBridge.interceptBack unchanged, letting the caller decide
     * whether to handle back itself.
     */
    fun interceptBackV2(activity: Activity): Boolean {
        BtWebBridgeLog.d("WebBridgeManager interceptBackV2")
        return UnityWebBridge.interceptBack(activity)
    }

    fun receiveBackV2(activity: Activity): Boolean {
        BtWebBridgeLog.d("WebBridgeManager receiveBackV2")
        return UnityWebBridge.receiveBack(activity)
    }

    /**
     * Works at any time, since mActionListenerWrap reads this field on every action.
     */
    fun registerListener(listener: WebBridgeListener) {
        BtWebBridgeLog.d("WebBridgeManager registerListener")
        mActionListener = listener
    }

    fun registerCloseListener(listener: (() -> Unit)) {
        BtWebBridgeLog.d("WebBridgeManager registerCloseListener")
        mCloseListener = listener
    }
}
