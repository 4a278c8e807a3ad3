/*
 * Full-screen dialog that loads one URL in a BridgeWebView below a top bar holding back and
 * refresh buttons. onCreate configures the window, inflates the layout, wires the buttons, applies
 * optional drawable overrides, sets up the bridge, loads the URL and finally applies system-bar
 * insets as padding on the content view. Back steps through WebView history and dismisses the
 * dialog once none is left, and dismissing destroys the WebView.
 */
package com.jalsania.sdk.common.utils.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsania.sdk.common.R;
import com.jalsania.sdk.common.utils.NotchCompatUtil;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ScreenUtils;
import com.jalsania.sdk.common.utils.screen.WindowInsetCompatHelper;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;

import java.util.Map;

public class WebViewDialog extends Dialog {

    private final Activity activity;
    private BridgeWebView webView;
    private ImageView backView;
    private ImageView refreshView;
    private boolean backKeyEnabled;
    private boolean notchScreenSupport;
    private final String url;

    /**
     * Enables both the back key and notch support.
     */
    public WebViewDialog(Activity context, String url){
        this(context,url, true, true);
    }

    public WebViewDialog(Activity context, String url, boolean backKeyEnabled, boolean notchScreenSupport) {
        super(context, R.style.btWebViewDialogFullScreenStyle);
        this.activity = context;
        this.url = url;
        this.backKeyEnabled = backKeyEnabled;
        this.notchScreenSupport = notchScreenSupport;
        // Because the dialog is not cancelable, Dialog's default back handling and outside touches
        // never close it; closing only happens through dismiss, doDialogBack or the page's
        // closeWebView.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity != null && NotchCompatUtil.isNotchScreenAdapted(activity)) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        // Full-size layout and a transparent background are set after super.onCreate, on the
        // window this dialog owns.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        ScreenUtils.hideNavigationBar(getWindow());
        initView();
        // Runs after initView so the inflated layout is already in place before the insets
        // listener is installed.
        WindowInsetCompatHelper.applySystemBarInsetsAsPadding(findViewById(android.R.id.content));
    }

    private void initView() {
        // The layout must be set before the findViewById calls below; the casts expect the layout
        // to hold those exact view types.
        setContentView(R.layout.bt_layout_full_screen_webview_dialog);
        if (notchScreenSupport) {
            ScreenUtils.PNotchScreenSupport(getWindow());
        }
        LinearLayout layoutTop = (LinearLayout) findViewById(R.id.bt_full_screen_webview_top);
        webView = (BridgeWebView) findViewById(R.id.bt_full_screen_weiview);
        backView = (ImageView) findViewById(R.id.bt_full_screen_weiview_back);
        refreshView = (ImageView) findViewById(R.id.bt_full_screen_webview_refresh);
        configureButtons();
        applyCustomizedResources(layoutTop);
        initializeWebView();
    }

    private void configureButtons() {
        backView.setOnClickListener(v -> doDialogBack());
        refreshView.setOnClickListener(v -> {
            if (webView != null) webView.reload();
        });
    }

    /**
     * Each drawable is looked up by name, and an id of 0 is treated as absent, which keeps the
     * drawable defined in the layout.
     */
    private void applyCustomizedResources(LinearLayout layoutTop) {
        int topId = ResourceUtils.getDrawableIdByName(getContext(), "btnoticeboardwebview_top");
        if (topId != 0) layoutTop.setBackgroundResource(topId);
        int backId = ResourceUtils.getDrawableIdByName(getContext(), "btnoticeboardwebview_back");
        int refreshId = ResourceUtils.getDrawableIdByName(getContext(), "btnoticeboardwebview_refresh");
        if (backId != 0) backView.setImageResource(backId);
        if (refreshId != 0) refreshView.setImageResource(refreshId);
    }

    private void initializeWebView() {
        // The page's closeWebView request dismisses the dialog, which also tears down the WebView;
        // page results are ignored, and interceptBack returning false leaves back handling to the
        // bridge.
        BridgeWebView.BridgeWebViewBuilder builder = new BridgeWebView.BridgeWebViewBuilder()
                .activity(activity)
                .targetListener(new SubTargetListener() {
                    @Override
                    public void closeWebView() {
                        WebViewDialog.this.dismiss();
                    }

                    @Override
                    public void pageCall(boolean result, String data) {}

                    @Override
                    public boolean interceptBack(String target, Map<String, Object> parameters) {
                        return false;
                    }
                });
        // The bridge is initialised before loadUrl so it is in place for the first page.
        webView.init(builder);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.loadUrl(url);
    }


    @Override
    public void dismiss() {
        // The dialog is dismissed first, then the WebView's children, history and native state are
        // released.
        super.dismiss();
        if(webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // With the dialog not cancelable, Dialog's own back handling does not close it, so
        // backKeyEnabled alone decides whether back does anything.
        super.onBackPressed();
        if (backKeyEnabled) {
            doDialogBack();
        }
    }

    /**
     * webView is assigned in initView, so this needs onCreate to have run. It pops one history
     * entry per call and dismisses on the first call with no history.
     */
    public void doDialogBack(){
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            dismiss();
        }
    }

}
