/*
 * Receives the page-load progress that a WebChromeClient reports, from 0 to 100.
 */
package com.garvobex.onesdk.frame.webview.listener;

import android.webkit.WebView;

public interface WebChromeClientListener {

    void onProgressChanged(WebView view, int newProgress);
}
