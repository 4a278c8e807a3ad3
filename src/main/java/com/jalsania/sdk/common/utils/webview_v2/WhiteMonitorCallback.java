package com.jalsania.sdk.common.utils.webview_v2;

/**
 * Outcome of the blank-page check after a page finished loading.
 */
public interface WhiteMonitorCallback {
    void onWhite(String url);

    void onCheckError(String url, Exception e);

    void onNormal(String url);
}
