package com.jalsania.sdk.common.utils.webview_v2.setting;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebSettings a BridgeWebView starts with: JavaScript, DOM storage and wide view port on.
 * Hosts override toSetting to set their own.
 */
public class BridgeWebSettings {
    /**
     * The context is the one the host builds the view for; the defaults need none.
     */
    public BridgeWebSettings(Context context) {
    }

    public BridgeWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return this;
    }
}
