/*
 * Overlays a single web page panel on the host Activity's window and lets a host engine open,
 * resize, message, navigate back in and close it through JSON string parameters parsed by
 * NativeManager. Opening inflates a layout, places the BridgeWebView inside it and adds that
 * layout straight onto the window decor view. Every later operation finds the views again by tag
 * rather than by reference, so the tags are the only link between calls. Messages from the page
 * and close events go to the optional listeners when they are set, and otherwise to
 * NativeManager.sendMessage with a msgkey field.
 */
package com.jalsania.android.webview.bridge.unity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jalsania.android.webview.bridge.R
import com.jalsania.android.webview.bridge.util.BtWebBridgeLog
import com.jalsania.android.webview.bridge.util.JavascriptCallback
import com.jalsania.android.webview.bridge.web.ui.SDKWebViewBarLayout
import com.jalsania.bridge.NativeManager
import com.jalsania.sdk.common.utils.log.LogUtils
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener

object UnityWebBridge {

    /**
     * Set on the BridgeWebView itself, so that back handling, script callbacks and closing can
     * find it from the decor view.
     */
    const val TAG = "UnityWebBridge"

    /**
     * Marks the inflated root layout, which is the view that is resized, checked for presence and
     * removed on close.
     */
    const val CONTENT_TAG = "UnityWebBridgeContent"
    const val TITLE_TAG = "UnityWebBridgeTitle"

    /**
     * When set, it replaces the key_webview_close message that callbackClose would otherwise send.
     */
    @JvmStatic
    var closeListener: (() -> Unit)? = null

    /**
     * When non-null, it receives get and post action maps from the page instead of
     * NativeManager.sendMessage, and it is told before every close.
     */
    @JvmStatic
    var actionListener: WebBridgeListener? = null

    /**
     * Shared by every panel; each realOpenWebView call overwrites it and interceptBack reads it.
     */
    private var ignoreBackPress = false

    //打开，关闭，回调，回退按钮
    @JvmStatic
    @JvmOverloads
    fun openWebView(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ) {
        BtWebBridgeLog.d("openWebView: $param")
        val jsonMap = NativeManager.convertToJsonMap(param)
        // Only values that are already Int are accepted; any other type falls back to the default,
        // so a missing x gives 0 and a missing width gives MATCH_PARENT, filling the decor view.
        val x = jsonMap["x"] as? Int ?: 0
        val y = jsonMap["y"] as? Int ?: 0
        val width = jsonMap["width"] as? Int ?: FrameLayout.LayoutParams.MATCH_PARENT
        val height = jsonMap["height"] as? Int ?: FrameLayout.LayoutParams.MATCH_PARENT
        val url = jsonMap["url"] as? String ?: ""
        val filterSchemaArray = jsonMap["filterSchemaArray"] as? String ?: ""
        val schemaList = if (filterSchemaArray.isNotEmpty()) {
            filterSchemaArray.split(",")
        } else {
            null
        }
        val ignoreBackPress = jsonMap["ignoreBackPress"] as? Boolean ?: false
        val webContentsDebugEnable = jsonMap["webContentsDebugEnable"] as? Boolean ?: false
        val isHideTitleBar = jsonMap["isHideTitleBar"] as? Boolean
        // showToolBar wins and is inverted; isHideTitleBar applies only when it is absent. For
        // example, showToolBar=true with isHideTitleBar=true shows the bar, and with neither key
        // present the bar is hidden.
        val realHideTitleBar = (jsonMap["showToolBar"] as? Boolean)?.not() ?: isHideTitleBar ?: true
        realOpenWebView(
            activity,
            x,
            y,
            width,
            height,
            url,
            schemaList,
            ignoreBackPress,
            webContentsDebugEnable,
            realHideTitleBar
        )
    }

    @JvmStatic
    @JvmOverloads
    fun callbackWebView(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ) {
        BtWebBridgeLog.d("callbackWebView: $param")
        val jsonMap = NativeManager.convertToJsonMap(param)
        // Both values are passed on unchecked; realCallback rejects a null or empty callback.
        val callback = jsonMap["callback"] as? String
        val paramJson = jsonMap["paramJson"] as? String
        realCallback(activity, callback, paramJson)
    }

    @JvmStatic
    @JvmOverloads
    fun closeWebView(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ) {
        BtWebBridgeLog.d("closeWebView: $param")
        // The parameter is only logged; the close does not depend on its content.
        realCloseWebView(activity)
    }

    @JvmStatic
    @JvmOverloads
    fun interceptBack(
        activity: Activity = NativeManager.getActivity()
    ): Boolean {
        // Returns true whenever a tagged WebView exists, in every branch including the
        // ignoreBackPress one, and false only when no panel is attached.
        return findWebViewAndWithAction(activity) {
            when {
                //优先处理back
                it.canGoBack() -> {
                    it.goBack()
                    BtWebBridgeLog.d("interceptBack goBack")
                }

                //无需处理交给unity
                ignoreBackPress -> {
                    BtWebBridgeLog.d("interceptBack ignoreBackPress")
                }

                //默认销毁WebView
                else -> {
                    BtWebBridgeLog.d("interceptBack removeView")
                    realCloseWebView(activity)
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun receiveBack(activity: Activity = NativeManager.getActivity()): Boolean {
        // Runs no action; it only reports whether the content layout is currently attached to the
        // decor view.
        return findContentLayoutWithAction(activity)
    }

    //共通
    @JvmStatic
    @JvmOverloads
    fun resetWebViewSize(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ) {
        try {
            // Parsing and layout changes run inside the UI-thread block. When called from another
            // thread the block runs later, so exceptions thrown inside it do not reach this catch.
            activity.runOnUiThread {
                BtWebBridgeLog.d("resetWebViewSize: $param")
                val jsonMap = NativeManager.convertToJsonMap(param)
                val x = jsonMap["x"] as? Int ?: 0
                val y = jsonMap["y"] as? Int ?: 0
                val width = jsonMap["width"] as? Int ?: FrameLayout.LayoutParams.MATCH_PARENT
                val height = jsonMap["height"] as? Int ?: FrameLayout.LayoutParams.MATCH_PARENT

                val rootView = activity.window.decorView as FrameLayout
                val contentLayout = rootView.findViewWithTag<LinearLayout>(CONTENT_TAG)

                // Nothing happens when no panel is attached. The cast holds because
                // addWebViewToDecorView adds the layout with FrameLayout.LayoutParams.
                contentLayout?.apply {
                    layoutParams?.let {
                        val params = it as FrameLayout.LayoutParams
                        params.leftMargin = x
                        params.topMargin = y
                        params.width = width
                        params.height = height
                        requestLayout()
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e("resetWebViewSize error${e.message}")
        }
    }

    @JvmStatic
    fun realCallback(activity: Activity, callback: String?, paramJson: String?) {
        // A null callback and an empty callback both log and return, so the non-null assertion
        // below is only reached with a non-empty name.
        callback?.let {
            if (it.isEmpty()) {
                BtWebBridgeLog.d("callback is null, callback webView fail")
                return
            }
        } ?: let {
            BtWebBridgeLog.d("callback is null, callback webView fail")
            return
        }

        val script = JavascriptCallback.buildScript(callback!!, paramJson)

        // The script is built on the calling thread, but the WebView lookup and loadUrl run on the
        // UI thread.
        activity.runOnUiThread {
            findWebViewAndWithAction(activity) {
                it.loadUrl(script)
            }
        }
    }

    @JvmStatic
    fun realCloseWebView(activity: Activity) {
        // Removal of the views is posted to the UI thread, while the listeners are notified at
        // once. The notification runs even when no panel was found.
        BtWebBridgeLog.d("realCloseWebView")
        doCloseWebView(activity)
        callbackClose()
    }

    @JvmStatic
    fun realOpenWebView(
        activity: Activity,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        url: String,
        filterSchema: List<String>?,
        ignoreBack: Boolean,
        webContentsDebugEnable: Boolean,
        isHideTitleBar: Boolean
    ) {
        // Set before the URL check, so a rejected URL still changes back handling for any panel
        // that is already open.
        this.ignoreBackPress = ignoreBack

        if (url.isEmpty() || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return
        }

        activity.runOnUiThread {
            val webView = BridgeWebView.BridgeWebViewBuilder()
                .activity(activity)
                .targetListener(object : SubTargetListener {
                    override fun pageCall(enable: Boolean, content: String) {
                        //not implement
                    }

                    override fun closeWebView() {
                        // A close requested by the page takes the same path as a host close,
                        // including the listener notification.
                        this@UnityWebBridge.closeWebView(activity = activity, param = "")
                    }

                    override fun interceptBack(target: String, map: Map<String, Any>): Boolean {
                        return false
                    }
                })
                .actionListener(object : ActionListener {
                    override fun getAction(
                        target: String?,
                        callback: String?,
                        message: Map<String, Any>?
                    ) {
                        BtWebBridgeLog.d("GetActionHandler target: $target, callback: $callback, message: $message")
                        // The message entries are copied after the three fixed keys, so a message
                        // key named msgkey, target or callback overrides them. Null target or
                        // callback values stay in the map as null.
                        val map = mutableMapOf<String, Any?>()
                            .also {
                                it["msgkey"] = "key_webview_get_action"
                                it["target"] = target
                                it["callback"] = callback
                            }
                        message?.let {
                            map.putAll(it)
                        }

                        if (actionListener != null) {
                            actionListener?.getAction(map as Map<String, Any>)
                        } else {
                            NativeManager.sendMessage(message = NativeManager.convertToJsonString(map))
                        }
                    }

                    override fun postAction(
                        target: String?,
                        callback: String?,
                        message: Map<String, Any>?
                    ) {
                        // Builds the same map as getAction, with a different msgkey, and applies
                        // the same override order and routing.
                        BtWebBridgeLog.d("PostActionHandler target: $target, callback: $callback, message: $message")
                        val map = mutableMapOf<String, Any?>()
                            .also {
                                it["msgkey"] = "key_webview_post_action"
                                it["target"] = target
                                it["callback"] = callback
                            }
                        message?.let {
                            map.putAll(it)
                        }
                        if (actionListener != null) {
                            actionListener?.postAction(map as Map<String, Any>)
                        } else {
                            NativeManager.sendMessage(message = NativeManager.convertToJsonString(map))
                        }
                    }

                    override fun callAction(
                        target: String?,
                        callback: String?,
                        message: Map<String, Any>?
                    ) {
                        //not implement
                    }

                    override fun goAction(
                        target: String?,
                        callback: String?,
                        message: Map<String, Any>?
                    ) {
                        //not implement
                    }
                })
                .webViewClient(object : DefaultBridgeWebViewClient() {
                    override fun lastInterceptUrl(view: WebView?, url: String?): Boolean {
                        //拦截，特殊处理scheme
                        filterSchema?.let {
                            for (scheme in filterSchema) {
                                url?.let {
                                    //强制判断scheme
                                    if (url.startsWith(scheme)) {
                                        val pm = activity.packageManager
                                        val schemeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        val activities =
                                            pm.resolveActivity(schemeIntent, 0)
                                        if (activities == null) {
                                            BtWebBridgeLog.d("匹配不到对应的Activity schema = $scheme , url = $url")
                                        } else {
                                            BtWebBridgeLog.d("匹配对应的Activity schema = $scheme , url = $url")
                                            activity.startActivity(schemeIntent)
                                        }
                                    }
                                } ?: let {
                                    // Reached only when url is null, because the inner block
                                    // otherwise ends in a non-null Unit value.
                                    return true
                                }
                            }
                        }
                        return true
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        // The title bar is refreshed with the finished WebView after each page
                        // load, provided the bar is still attached.
                        findTitleLayoutWithAction(activity) {
                            it.changedIconStatus(view)
                        }
                    }
                })
                .build()
            // Every later lookup depends on this tag, so it must be set before the view is added.
            webView.tag = TAG
            webView.setBackgroundColor(Color.WHITE)

            // The debugging switch is process-wide, so it also affects every other WebView in the
            // app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //先开关，后加载数据
                WebView.setWebContentsDebuggingEnabled(webContentsDebugEnable)
                BtWebBridgeLog.d("WebContentsDebuggingEnabled true")
            }
            // The argument order (y before x) matches the helper's parameter list, not the order
            // used elsewhere.
            addWebViewToDecorView(activity, width, height, y, x, webView, isHideTitleBar)
            webView.loadUrl(url)
        }
    }

    private fun addWebViewToDecorView(
        activity: Activity,
        width: Int,
        height: Int,
        y: Int,
        x: Int,
        webView: BridgeWebView,
        isHideTitleBar: Boolean
    ) {
        // The layout is inflated without a parent, so its size and position come only from lParams
        // below.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.web_sdk_layout_webview, null)
        val webViewContentLayout =
            contentView.findViewById<LinearLayout>(R.id.web_sdk_webview_content_layout)
        val webViewTitleBarLayout =
            contentView.findViewById<SDKWebViewBarLayout>(R.id.web_sdk_webview_title_bar_layout)
        webViewTitleBarLayout.setActionListener(object : SDKWebViewBarLayout.ActionListener {
            override fun onBack() {
                findWebViewAndWithAction(activity) {
                    if (it.canGoBack()) it.goBack()
                }
            }

            override fun onForward() {
                findWebViewAndWithAction(activity) {
                    if (it.canGoForward()) it.goForward()
                }
            }

            override fun onClose() {
                BtWebBridgeLog.d("onClose removeWebView")
                realCloseWebView(activity)
            }
        })
        // Tagged so that onPageFinished can later find the bar through findTitleLayoutWithAction.
        webViewTitleBarLayout.tag = TITLE_TAG
        if (isHideTitleBar) {
            webViewTitleBarLayout.visibility = View.GONE
        }
        // Values are pixels: x=0, y=100, width=MATCH_PARENT and height=800 give a full-width panel
        // 800 px high, starting 100 px from the top of the window.
        val lParams = FrameLayout.LayoutParams(width, height).apply {
            topMargin = y
            leftMargin = x
        }
        val decorView = activity.window.decorView as FrameLayout
        val contentFrameLayout = decorView
        contentView.tag = CONTENT_TAG
        webViewContentLayout.addView(webView)
        webViewContentLayout.setBackgroundColor(Color.WHITE)
        // It is added as the last child of the decor view, so it draws above the Activity content.
        // Opening again adds another panel without removing the first.
        contentFrameLayout.addView(contentView, lParams)
    }

    /**
     * The action runs on the caller's thread; the result tells whether the bar was found.
     */
    private fun findTitleLayoutWithAction(
        activity: Activity,
        action: ((SDKWebViewBarLayout) -> Unit)? = null
    ): Boolean {
        val decorView = activity.window.decorView as FrameLayout
        // findViewWithTag returns the first match in child order, so with several panels open the
        // earliest one added is used.
        val view = decorView.findViewWithTag<SDKWebViewBarLayout>(TITLE_TAG)
        view?.let {
            action?.invoke(it)
            return true
        }
        BtWebBridgeLog.d("findTitleLayoutWithAction fail, can not find titleView")
        return false
    }

    private fun findContentLayoutWithAction(
        activity: Activity,
        action: ((ViewGroup) -> Unit)? = null
    ): Boolean {
        val decorView = activity.window.decorView as FrameLayout
        val contentViewGroup = decorView.findViewWithTag<LinearLayout>(CONTENT_TAG)
        contentViewGroup?.let {
            action?.invoke(it)
            return true
        }
        BtWebBridgeLog.d("findContentLayoutWithAction fail, can not find webView")
        return false
    }

    /**
     * Shared by back handling, the title bar buttons and script callbacks. It returns true only
     * when the tagged WebView was found and the action was run.
     */
    private fun findWebViewAndWithAction(
        activity: Activity,
        action: ((webView: WebView) -> Unit)? = null
    ): Boolean {
        val decorView = activity.window.decorView as FrameLayout
        val webView = decorView.findViewWithTag<WebView>(TAG)
        webView?.let {
            action?.invoke(it)
            return true
        }
        BtWebBridgeLog.d("findWebViewAndWithAction fail, can not find webView")
        return false
    }

    /**
     * The whole teardown is posted to the UI thread, even when the lookup itself ran on another
     * thread.
     */
    private fun doCloseWebView(activity: Activity) {
        findContentLayoutWithAction(activity) {
            activity.runOnUiThread {
                // Looked up before the children are cleared, because afterwards it could no longer
                // be found under this layout. It is destroyed only after it has been detached.
                val webView = it.findViewWithTag<WebView>(TAG)
                //先删子视图
                it.removeAllViews()
                //再删父视图
                val decorView = activity.window.decorView as FrameLayout
                decorView.removeView(it)
                webView?.destroy()
            }
        }
    }

    private fun callbackClose() {
        // beforeCloseAction always runs first, and it runs even when closeListener is set.
        actionListener?.beforeCloseAction()
        if (closeListener != null) {
            closeListener?.invoke()
        } else {
            NativeManager.sendMessage(
                NativeManager.convertToJsonString(
                    mutableMapOf<String, Any>()
                        .also {
                            it["msgkey"] = "key_webview_close"
                        }
                )
            )
        }
    }
}
