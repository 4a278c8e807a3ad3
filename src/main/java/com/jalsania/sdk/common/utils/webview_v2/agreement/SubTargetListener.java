package com.jalsania.sdk.common.utils.webview_v2.agreement;

import java.util.Map;

/**
 * Host hooks of a BridgeWebView for the built-in page actions.
 */
public interface SubTargetListener {
    /** The page asked to close ("call close"). */
    void closeWebView();

    /** The page reported its state ("post page" with isEnd and backCb). */
    void pageCall(boolean isEnd, String backCb);

    /** The page asked to go back ("call back"); true when the host handled it. */
    boolean interceptBack(String cb, Map<String, Object> map);
}
