package com.jalsania.sdk.common.utils.webview_v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsania.sdk.common.utils.log.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Navigation policy of a BridgeWebView: http(s) pages load in the view. Any other scheme is first
 * offered to lastInterceptUrl; if that does not take it and unknown urls are intercepted, it is
 * handed to the system as ACTION_VIEW and never loaded in the view.
 */
public class DefaultBridgeWebViewClient extends WebViewClient {
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private boolean isInterceptUnKnowUrl = true;

    public static DefaultBridgeWebViewClient create() {
        return new DefaultBridgeWebViewClient();
    }

    public void setWeakReference(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setIsInterceptUnKnowUrl(boolean isInterceptUnKnowUrl) {
        this.isInterceptUnKnowUrl = isInterceptUnKnowUrl;
    }

    /**
     * Called for urls the view cannot load itself (not http or https). True when handled.
     */
    public boolean lastInterceptUrl(WebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (lastInterceptUrl(view, url)) {
            return true;
        }
        if (!isInterceptUnKnowUrl) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                LogUtils.w("no app opens " + url + ": " + e.getMessage());
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof BridgeWebView) {
            ((BridgeWebView) view).onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof BridgeWebView) {
            ((BridgeWebView) view).onPageFinishedCheckWhite(url);
        }
    }
}
