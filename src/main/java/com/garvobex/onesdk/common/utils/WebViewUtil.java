package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings that every SDK web page shares, and the tear-down of its WebView.
 */
public class WebViewUtil {

    public static void setBaseWebSettings(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages keep their own font size whatever the system font scale.
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        LogUtil.p("setBaseWebSettings " + context);
    }

    public static void setBaseWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebView.setWebContentsDebuggingEnabled(DebugUtil.getInstance().isLogFlag());
    }

    /**
     * Detaches the WebView from its parent first, so it is destroyed while no window draws it.
     */
    public static void destroyWebView(WebView webView, ViewGroup parent) {
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.stopLoading();
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
