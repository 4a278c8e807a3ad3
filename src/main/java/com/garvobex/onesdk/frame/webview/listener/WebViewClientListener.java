/*
 * Mirrors a subset of Android WebViewClient callbacks as an interface. It keeps both the older
 * String or int forms and the newer WebResourceRequest forms of URL override and error reporting.
 * Methods that can decide an outcome return a boxed or nullable type, and the rest only observe
 * events.
 */
package com.garvobex.onesdk.frame.webview.listener;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The WebViewClient callbacks that BtWebViewClient hands on. A null Boolean or response leaves the
 * decision to the default client.
 */
public interface WebViewClientListener {

    Boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * The request-based overload; both overloads exist so an implementation can answer whichever
     * form the WebView calls.
     */
    Boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    /**
     * Older error form that reports a numeric code and text instead of a WebResourceError.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onLoadResource(WebView view, String url);

    void onFormResubmission(WebView view, Message dontResend, Message resend);

    Boolean shouldOverrideKeyEvent(WebView view, KeyEvent event);
}
