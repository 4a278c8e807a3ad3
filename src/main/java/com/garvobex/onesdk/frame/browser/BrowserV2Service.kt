/*
 * Shows a web page as a full-screen overlay added to the activity's decor view, with a top bar for
 * close, refresh, back and forward, and closes it with a toast on a connection error or when
 * loading takes too long. openWebView closes any earlier overlay, builds a new BridgeWebView,
 * inflates the layout tagged ROOT_LAYOUT_TAG, shows a loading dialog and starts a CountDownTimer.
 * When progress reaches 100 the web view is revealed, or, if onReceivedError flagged a connection
 * error, errorOrTimeOutClose runs a second later; onPageFinished sets pageLoaded and stops the
 * timer. closeWebView resets the shared flags, stops the timer, and removes the tagged root and
 * destroys the web view on the UI thread.
 */
package com.garvobex.onesdk.frame.browser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.jalsania.sdk.common.utils.ResourceUtils
import com.jalsania.sdk.common.utils.ThreadUtils
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebChromeClient
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings
import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.common.utils.WebViewUtil
import com.garvobex.onesdk.frame.community.WebViewLifecycleListener
import com.garvobex.onesdk.frame.sdkInterface.IViewLifecycle
import com.garvobex.onesdk.frame.ui.V2WebViewTopBarLayout
import com.garvobex.sdk.base.thread.ThreadProxy
import com.garvobex.sdk.base.ui.SDKDialog
import com.garvobex.sdk.base.util.DisplayCutoutUtil
import com.garvobex.sdk.base.util.ScreenUtil
import com.garvobex.sdk.base.util.ToastUtil

class BrowserV2Service @JvmOverloads constructor(
    val activity: Activity,
    val getActionResultListener: ActionResultListener? = null
) : WebViewLifecycleListener, IViewLifecycle {
    companion object {
        /**
         * Load timeout in milliseconds; the timer ticks every 1000 ms, so onFinish comes after 10
         * seconds.
         */
        const val WEB_TIME_OUT = 10000L
        /**
         * Marks the inflated root so closeWebView can find and remove it from the decor view
         * without holding a reference to it.
         */
        const val ROOT_LAYOUT_TAG = "BrowserV2RootLayout"
    }

    /**
     * Made on first use and not cancelable, so the user cannot dismiss it while the page loads.
     */
    private val loadingDialog by lazy { SDKDialog(activity).apply { setCancelable2(false) } }
    private var topBar: V2WebViewTopBarLayout? = null
    private var mActivity: Activity
    /**
     * These flags are written from WebView callbacks and the timer, and volatile makes each write
     * visible to the methods that read them.
     */
    @Volatile
    private var isShowing = false
    @Volatile
    private var isNetworkError = false
    @Volatile
    private var pageLoaded = false
    @Volatile
    private var loadTimer: CountDownTimer? = null
    /**
     * Assigned only in openWebView; onResume, onPause and onKeyUp touch it only while isShowing is
     * true, and closeWebView checks isInitialized first.
     */
    private lateinit var webView: BridgeWebView

    init {
        mActivity = activity
    }

    @Synchronized
    fun openWebView(url: String, hideNavBar: Boolean) {
        // Closes an overlay still open, with its flags and timer, so the new one replaces it.
        closeWebView()
        // A new instance each time, because closeWebView destroys the previous one.
        webView = initWebView(activity)
        val layoutInflater: LayoutInflater = LayoutInflater.from(activity)
        val viewGroup = layoutInflater.inflate(ResourceUtils.getLayoutIdByName(activity, "activity_bt_browser"), null) as ViewGroup
        viewGroup.tag = ROOT_LAYOUT_TAG
        val wbFl: FrameLayout = viewGroup.findViewById(ResourceUtils.getIdByName(activity, "bt_browser_wb_fl"))
        // Nullable, so every use of the bar goes through ?. and a layout without it still works.
        val topBar: V2WebViewTopBarLayout? = viewGroup.findViewById(ResourceUtils.getIdByName(activity, "layout_revision_webview_bar"))
        this@BrowserV2Service.topBar = topBar
        topBar?.setListener(object : V2WebViewTopBarLayout.ActionListener {
            override fun onCloseClick() {
                closeWebView()
            }

            override fun onRefreshClick() {
                // Does nothing when the web view has no current URL.
                val refreshUrl = webView.url ?: return
                LogUtil.d("onRefreshClick url = $refreshUrl")
                if (!TextUtils.isEmpty(refreshUrl)) {
                    webView.loadUrl(refreshUrl)
                }
            }

            override fun onBackClick() {
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            }

            override fun onForwardClick() {
                if (webView.canGoForward()) {
                    webView.goForward()
                }
            }
        })

        // 刘海屏相关
        val screenLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(activity)
        // Applies the cutout insets on the UI thread, using the orientation read just above.
        ThreadUtils.runOnUiThread {
            this@BrowserV2Service.topBar?.setDisplayCutout(
                screenLandscape,
                DisplayCutoutUtil.getDisplayCutoutInfo(activity)
            )
        }

        topBar?.visibility = if (hideNavBar) View.GONE else View.VISIBLE
        (webView.parent as? ViewGroup)?.removeView(webView)
        wbFl.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        (viewGroup.parent as? ViewGroup)?.removeView(viewGroup)
        (mActivity.window.decorView as ViewGroup).addView(viewGroup)
        // The web view stays hidden behind the loading dialog until progress reaches 100 without a
        // network error.
        SDKDialog.showLoading(loadingDialog)
        webView.visibility = View.GONE
        webView.loadUrl(url)
        isShowing = true
        // Started last, so a load that never finishes still closes the overlay after WEB_TIME_OUT.
        startLoadTimer()
    }

    private fun initWebView(context: Activity?): BridgeWebView {
        val builder = BridgeWebView.BridgeWebViewBuilder()
            .activity(context)
            .webChromeClient(object : DefaultBridgeWebChromeClient() {
                override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                    super.onProgressChanged(webView, newProgress)
                    LogUtil.p("onProgressChanged newProgress=$newProgress")
                    if (newProgress == 100) {
                        if (!isNetworkError) {
                            this@BrowserV2Service.webView.visibility = View.VISIBLE
                            SDKDialog.dismissLoading(loadingDialog)
                        } else {
                            // On a flagged connection error, waits 1000 ms and then shows the
                            // error toast and closes; the web view is never made visible.
                            ThreadUtils.runOnUiThreadDelayed(
                                { errorOrTimeOutClose() },
                                1000
                            )
                        }
                        LogUtil.d("isNetworkError = $isNetworkError")
                    }
                }
            })
            .webViewClient(object : DefaultBridgeWebViewClient() {
                override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
                    super.onPageStarted(webView, s, bitmap)
                    LogUtil.p("onPageStarted")
                }

                override fun onPageFinished(webView: WebView?, s: String?) {
                    LogUtil.p("onPageFinished")
                    // Enables the back and forward buttons only when the page history allows each
                    // move.
                    this@BrowserV2Service.topBar?.setViewEnable(webView!!.canGoBack(), webView.canGoForward())
                    pageLoaded = true
                    // Stops the timer so its onFinish cannot close a page that has loaded.
                    cancelLoadTimer()
                }

                override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError)
                    // The error description is read only on API 23 and up; only descriptions
                    // containing "INTERNET" or "CONNECTION" set the flag, and any other error
                    // leaves the page to show as usual.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val descr = webResourceError?.description?.toString()
                        LogUtil.p("onReceivedError descr$descr")
                        if (descr != null && (descr.contains("INTERNET") || descr.contains("CONNECTION"))) {
                            isNetworkError = true
                        }
                    }
                }
            })
            .webSettings(object : BridgeWebSettings(context) {})
            .targetListener(object : SubTargetListener {
                // Called when the page asks to close; it runs the same teardown as the close
                // button.
                override fun closeWebView() {
                    LogUtil.p("closeWebView")
                    this@BrowserV2Service.closeWebView()
                }

                override fun pageCall(b: Boolean, s: String) {
                }

                override fun interceptBack(s: String, hashMap: Map<String, Any>): Boolean {
                    return false
                }
            })
            .actionListener(object : ActionListener {
                override fun goAction(s: String, s1: String, hashMap: Map<String, Any>) {
                    LogUtil.p("goAction")
                }

                // Gets a result from getActionResultListener on the main thread; a non-null result
                // goes back to the page through the callback named cb, and a null result or a
                // missing listener sends nothing.
                override fun getAction(target: String, cb: String, params: Map<String, Any>) {
                    LogUtil.p("getAction target = $target, cb = $cb")
                    ThreadProxy.getInstance().runOnMainThread {
                        getActionResultListener?.getAction(target, cb, params)?.let {
                            webView.callBackJsByLoadUrl(cb, it)
                        }
                    }
                }

                override fun callAction(s: String, s1: String, hashMap: Map<String, Any>) {
                    LogUtil.p("callAction")
                }

                override fun postAction(target: String, cb: String, params: Map<String, Any>) {
                    LogUtil.p("postAction target = $target, cb = $cb")
                }
            })
        return builder.build().also { WebViewUtil.setBaseWebView(it) }
    }

    /**
     * Shared by the progress handler and the load timer, so both failure paths show the same toast
     * and close the overlay the same way.
     */
    fun errorOrTimeOutClose() {
        ToastUtil.showMessageForShort(ResourceUtils.getStringByName(mActivity, "bt_browser_error"))
        closeWebView()
    }

    private fun resetVariables() {
        isShowing = false
        pageLoaded = false
        isNetworkError = false
    }

    /**
     * Can be called when nothing is open: the flags and timer are reset, and the removal step runs
     * only if a tagged root is found.
     */
    fun closeWebView() {
        resetVariables()
        cancelLoadTimer()
        SDKDialog.dismissLoading(loadingDialog)
        findRootLayoutWithAction(mActivity) {
            val decorView: FrameLayout = activity.window.decorView as FrameLayout
            // Captures the current instance before posting, so the posted block destroys this web
            // view even if openWebView assigns a new one before it runs.
            val oldWebView = if (this::webView.isInitialized) webView else null
            ThreadUtils.runOnUiThread {
                // it is the tagged root layout; removing it takes the whole overlay off the
                // screen.
                decorView.removeView(it)
                oldWebView?.stopLoading()
                (oldWebView?.parent as? ViewGroup)?.removeView(oldWebView)
                oldWebView?.destroy()
            }
        }
    }

    /**
     * check whole view tree
     */
    private fun findRootLayoutWithAction(activity: Activity, action: ((ViewGroup) -> Unit)? = null): Boolean {
        val decorView: FrameLayout = activity.window.decorView as FrameLayout
        // findViewWithTag searches the whole view tree below the decor view, not only its direct
        // children.
        val viewWithTag = decorView.findViewWithTag<LinearLayout>(ROOT_LAYOUT_TAG)
        return if (viewWithTag != null) {
            action?.invoke(viewWithTag)
            true
        } else {
            false
        }
    }

    private fun startLoadTimer() {
        // Cancels any earlier timer first, so only one timer can be running.
        cancelLoadTimer()
        loadTimer = object : CountDownTimer(WEB_TIME_OUT, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                // Closes with the error toast only if onPageFinished has not set pageLoaded in the
                // 10 seconds since the load began.
                if (!pageLoaded) {
                    LogUtil.p("超时没加载完成 onFinish")
                    errorOrTimeOutClose()
                }
            }
        }.start()
    }

    private fun cancelLoadTimer() {
        // Runs only when a timer exists, so extra calls from close and page-finished paths do
        // nothing.
        loadTimer?.run {
            cancel()
            loadTimer = null
        }
    }

    /**
     * Passes resume and pause on to the web view only while the overlay is open.
     */
    override fun onResume() {
        if (isShowing) {
            webView.onResume()
        }
    }

    override fun onPause() {
        if (isShowing) {
            webView.onPause()
        }
    }

    override fun onDestroy() {
        closeWebView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Never takes key-down events; the back key is handled on key up.
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // While the overlay is open, the back key goes back in page history, or closes the overlay
        // when there is no history, and the event is consumed; otherwise it is passed on.
        if (keyCode== KeyEvent.KEYCODE_BACK && isShowing){
            if (webView.canGoBack()) {
                LogUtil.p("BrowserV2Service onKeyUp webview goBack")
                webView.goBack()
            } else {
                closeWebView()
            }
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
