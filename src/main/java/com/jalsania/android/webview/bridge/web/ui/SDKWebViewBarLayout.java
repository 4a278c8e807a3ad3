/*
 * Title bar view with back, forward and close icons and a title text, built by inflating a layout
 * into itself from every constructor. Taps on the icons go to an optional ActionListener that the
 * owner sets with setActionListener. The back and forward icons reflect the WebView's history only
 * as of the owner's last call to changedIconStatus. setTitle shows or hides the title.
 */
package com.jalsania.android.webview.bridge.web.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.webview.bridge.R;

/**
 * 外挂 View 头部控制
 */
public class SDKWebViewBarLayout extends FrameLayout {

    private ImageView mBackIv;
    private ImageView mForwardIv;
    private ImageView mCloseIv;
    private TextView mTitleTv;

    /**
     * Read at click time, so the listener can be set or replaced after construction; while it is
     * null, taps do nothing.
     */
    private ActionListener mListener;

    public SDKWebViewBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public SDKWebViewBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SDKWebViewBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SDKWebViewBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化
     */
    public void initView(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns this, so the
        // lookups below search this bar's own children.
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout ffl_titie = (FrameLayout) inflater.inflate(R.layout.web_sdk_layout_webview_title_bar, this);
        mBackIv = ffl_titie.findViewById(R.id.web_sdk_webview_title_bar_back_iv);
        mForwardIv = ffl_titie.findViewById(R.id.web_sdk_webview_title_bar_forward_iv);
        mCloseIv = ffl_titie.findViewById(R.id.web_sdk_webview_title_bar_close_iv);
        mTitleTv = ffl_titie.findViewById(R.id.web_sdk_webview_title_bar_title_tv);
        mBackIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        mForwardIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onForward();
                }
            }
        });
        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    /**
     * 改变 icon 状态，向前，向后
     */
    public void changedIconStatus(WebView webView) {
        // A null WebView leaves the icons in their current state.
        if (webView == null) {
            return;
        }
        // 前进
        int forwardImgSrc;
        // Enabled and clickable change together with the drawable, so an icon with no history to
        // move through looks disabled and does not fire its listener.
        if (webView.canGoForward()) {
            forwardImgSrc = R.drawable.web_sdk_title_forward_enable;
            mForwardIv.setClickable(true);
            mForwardIv.setEnabled(true);
        } else {
            forwardImgSrc = R.drawable.web_sdk_title_forward_unable;
            mForwardIv.setClickable(false);
            mForwardIv.setEnabled(false);
        }
        mForwardIv.setImageResource(forwardImgSrc);
        // 后退
        int backImgSrc;
        // Back follows the same rule, using canGoBack.
        if (webView.canGoBack()) {
            backImgSrc = R.drawable.web_sdk_title_back_enable;
            mBackIv.setClickable(true);
            mBackIv.setEnabled(true);
        } else {
            backImgSrc = R.drawable.web_sdk_title_back_unable;
            mBackIv.setClickable(false);
            mBackIv.setEnabled(false);
        }
        mBackIv.setImageResource(backImgSrc);
    }

    public void setTitle(String title) {
        // Null and empty titles both clear the text and hide the view with GONE, so it takes no
        // space in the bar.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
            mTitleTv.setVisibility(VISIBLE);
        } else {
            mTitleTv.setText(title);
            mTitleTv.setVisibility(GONE);
        }
    }

    /**
     * 按钮监听
     */
    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the three icons, called on the UI thread that delivers the click.
     */
    public interface ActionListener {
        void onBack();

        void onForward();

        void onClose();
    }
}
