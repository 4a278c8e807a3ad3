/*
 * Wraps the platform WebChromeClient so that page-load progress is logged and passed on to an
 * optional listener after the default handling runs.
 */
package com.garvobex.onesdk.frame.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.webview.listener.WebChromeClientListener;

/**
 * 封装WebChromeClient方法，回调与android框架本身一致
 */
public class BtWebChromeClient extends WebChromeClient {

    private final WebChromeClientListener chromeClientListener;

    public BtWebChromeClient(WebChromeClientListener chromeClientListener) {
        this.chromeClientListener = chromeClientListener;
    }

    /**
     * @param webView 当前 WebView 的实例
     * @param progress 当前页面的加载进度，其值在 0-100 之间
     */
    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        LogUtil.p("onProgressChanged " + webView + ", newProgress=" + progress);
        // The listener may be null; then progress is only logged and the client still works
        // without one.
        if (chromeClientListener != null) {
            chromeClientListener.onProgressChanged(webView, progress);
        }
    }
}
