/*
 * Hosts a web page's top bar: it inflates a layout looked up by resource name into itself, binds a
 * title and four image buttons (back, forward, refresh, close), and routes their taps to a single
 * ActionListener. The host keeps the bar in step with navigation by calling setTitle and
 * setViewEnable as the page changes, and calls setDisplayCutout to push the content clear of a
 * screen cutout. Every public method works on the views found in initView, so each constructor
 * must run it first.
 */
package com.garvobex.onesdk.frame.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.onesdk.frame.R;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * Registers itself as the click listener of all four buttons, so onClick tells them apart by
 * comparing the clicked view with each field.
 */
public class V2WebViewTopBarLayout extends FrameLayout implements View.OnClickListener{
    private TextView titleTv;
    private ImageView backIv;
    private ImageView forwardIv;
    private ImageView closeIv;
    private ImageView refreshIv;
    private FrameLayout contentLayout;

    /**
     * Set from outside through setListener. While it is null, button taps are dropped.
     */
    private ActionListener mListener;

    public V2WebViewTopBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public V2WebViewTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public V2WebViewTopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public V2WebViewTopBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }



    /**
     * Inflates with this view as parent, so rootView is this layout and the children are attached
     * at once. The layout is looked up by name at runtime, while the child ids come from R.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_webview_v2_top_bar"), this);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_webview_v2_top_bar_root_content);
        backIv = (ImageView) rootView.findViewById(R.id.webview_v2_top_bar_back_iv);
        closeIv = (ImageView) rootView.findViewById(R.id.webview_v2_top_bar_close_iv);
        forwardIv = (ImageView) rootView.findViewById(R.id.webview_v2_top_bar_forward_iv);
        refreshIv = (ImageView) rootView.findViewById(R.id.webview_v2_top_bar_refresh_iv);
        titleTv = (TextView) rootView.findViewById(R.id.webview_v2_top_bar_title_tv);
        backIv.setOnClickListener(V2WebViewTopBarLayout.this);
        closeIv.setOnClickListener(V2WebViewTopBarLayout.this);
        forwardIv.setOnClickListener(V2WebViewTopBarLayout.this);
        refreshIv.setOnClickListener(V2WebViewTopBarLayout.this);
    }

    /**
     * An empty or null title clears the text and hides the view with GONE, so it takes no space.
     * Any other text is shown, and the view is made visible again if it was hidden.
     */
    public void setTitle(String title) {
        if (titleTv == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleTv.setText("");
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each arrow gets its enabled or disabled drawable and its clickable and enabled flags from
     * the same boolean. A disabled arrow therefore looks dimmed and also stops reaching onClick.
     */
    public void setViewEnable(boolean canGoBack, boolean canGoForward) {
        if (backIv != null) {
            if (canGoBack) {
                backIv.setImageResource(R.drawable.bt_revision_web_back_enable);
            }else{
                backIv.setImageResource(R.drawable.bt_revision_web_back_unable);
            }
            backIv.setClickable(canGoBack);
            backIv.setEnabled(canGoBack);
        }
        if (forwardIv != null) {
            if (canGoForward) {
                forwardIv.setImageResource(R.drawable.bt_revision_web_forward_enable);
            }else{
                forwardIv.setImageResource(R.drawable.bt_revision_web_forward_unable);
            }
            forwardIv.setClickable(canGoForward);
            forwardIv.setEnabled(canGoForward);
        }
    }

    public void setListener(ActionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Only on API 28 and up, and only when a cutout is given. Each call adds to the padding the
     * content layout already has rather than replacing it, so calling it again adds the inset
     * again.
     */
    public void setDisplayCutout(boolean isLandscape , DisplayCutout displayCutout) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(displayCutout != null) {
                // In landscape the larger side inset goes on both sides to keep the bar symmetric.
                // For example, left 80 and right 0 give 80 extra on the left and 80 on the right.
                // In portrait only the top inset is added.
                if(isLandscape) {
                    int horizontalDisplayCutout = Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
                    contentLayout.setPadding(contentLayout.getPaddingLeft() + horizontalDisplayCutout , contentLayout.getPaddingTop() , contentLayout.getPaddingRight() + horizontalDisplayCutout , contentLayout.getPaddingBottom());
                }else {
                    int verticalDisplayCutout = displayCutout.getSafeInsetTop();
                    contentLayout.setPadding(contentLayout.getPaddingLeft() , contentLayout.getPaddingTop() + verticalDisplayCutout , contentLayout.getPaddingRight() , contentLayout.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Forwards the tap to the listener method that matches the button. Views that match no button
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == refreshIv) {
            mListener.onRefreshClick();
        }
        else if (v == backIv) {
            mListener.onBackClick();
        }
        else if (v == forwardIv) {
            mListener.onForwardClick();
        }
        else if (v == closeIv) {
            mListener.onCloseClick();
        }
    }

    /**
     * WebView 操作监听器
     */
    public interface ActionListener {
        void onRefreshClick();
        void onBackClick();
        void onForwardClick();
        void onCloseClick();
    }
}
