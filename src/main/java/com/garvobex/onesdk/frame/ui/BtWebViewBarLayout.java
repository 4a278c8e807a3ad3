/*
 * Provides a navigation bar for a WebView, with back, forward and close buttons and a title. It
 * inflates its layout into itself, needs an Activity context for resource lookups, and moves the
 * WebView passed to bindWebView backward or forward. The host calls setPageFinishedView after a
 * page loads to refresh the arrow icons and enabled state, and receives close clicks through
 * ActionListener.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.sdk.base.util.ResourceUtil;

public class BtWebViewBarLayout extends FrameLayout {
    /**
     * Cast from the constructor's context, so a context that is not an Activity throws
     * ClassCastException in initView.
     */
    private Activity activity;
    /**
     * Set only by bindWebView; the back and forward handlers dereference it, so it must be bound
     * before those buttons can be clicked.
     */
    private WebView webView;

    private ImageView backIv;
    private ImageView forwardIv;
    private TextView titleTv;
    private ActionListener actionListener;

    public BtWebViewBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public BtWebViewBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtWebViewBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BtWebViewBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;
        // With this view as root and attachToRoot true, inflate attaches the layout and returns
        // this FrameLayout, which the cast relies on.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_webview_bar"), this);
        backIv = frameLayout.findViewById(ResourceUtil.getId(activity, "revision_webview_back_iv"));
        backIv.setOnClickListener(v -> click2Back());
        forwardIv = frameLayout.findViewById(ResourceUtil.getId(activity, "revision_webview_forward_iv"));
        forwardIv.setOnClickListener(v -> click2Forward());
        //关闭按钮
        ImageView closeIv = frameLayout.findViewById(ResourceUtil.getId(activity, "revision_webview_close_iv"));
        closeIv.setOnClickListener(v -> click2Close());
        titleTv = frameLayout.findViewById(ResourceUtil.getId(activity, "revision_webview_title_tv"));
    }

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public void setTitle(String title) {
        // A null or empty title clears the text and hides the view, so no blank title takes up
        // space.
        if(TextUtils.isEmpty(title)){
            titleTv.setText("");
            titleTv.setVisibility(GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the WebView passed in, not the bound one. Example: on the first page canGoBack is
     * false, so the back arrow shows its disabled drawable and stops taking clicks.
     */
    public void setPageFinishedView(WebView webView) {
        boolean canGoForward = webView.canGoForward();
        String forwardDrawableName = canGoForward ?
                "bt_revision_web_forward_enable" : "bt_revision_web_forward_unable";
        forwardIv.setImageResource(ResourceUtil.getDrawableId(activity, forwardDrawableName));
        forwardIv.setClickable(canGoForward);
        forwardIv.setEnabled(canGoForward);

        boolean canGoBack = webView.canGoBack();
        String backDrawableName = canGoBack ?
                "bt_revision_web_back_enable" : "bt_revision_web_back_unable";
        backIv.setImageResource(ResourceUtil.getDrawableId(activity, backDrawableName));
        backIv.setClickable(canGoBack);
        backIv.setEnabled(canGoBack);
    }

    private void click2Back() {
        // Rechecked here because the arrow state is refreshed only in setPageFinishedView and may
        // be out of date.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void click2Forward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void click2Close() {
        // With no listener set, a close click does nothing.
        if(actionListener != null) {
            actionListener.onCloseWebView();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onCloseWebView();
    }
}
