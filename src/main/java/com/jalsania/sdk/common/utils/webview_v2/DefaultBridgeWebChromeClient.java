package com.jalsania.sdk.common.utils.webview_v2;

import android.webkit.WebChromeClient;

/**
 * The chrome client a BridgeWebView uses when the builder gives none; hosts subclass it.
 */
public class DefaultBridgeWebChromeClient extends WebChromeClient {

    public static DefaultBridgeWebChromeClient create() {
        return new DefaultBridgeWebChromeClient();
    }
}
