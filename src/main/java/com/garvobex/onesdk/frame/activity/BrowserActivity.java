/*
 * Hosts a bridge-enabled web view that loads one page described by a parcelable builder taken from
 * the launching intent, with a top bar, a loading dialog, a load timeout and a file chooser.
 * onCreate reads the builder, fixes the orientation, builds the web view with its chrome client,
 * page client and bridge listeners, wires the bar, and finally calls openWeb, which shows the
 * loading dialog and starts the load with the view hidden. Each page start may schedule a
 * ten-second timer whose task posts to a handler on the creating looper; reaching full progress
 * cancels it and reveals the page, while a timeout or load error shows a toast and closes the
 * screen. File picks requested by the page pass through onShowFileChooser, a storage permission
 * check, a content chooser and onActivityResult, which answers or clears the stored callback. A
 * static action listener lets outside code answer bridge calls and is set to null whenever an
 * instance is destroyed.
 */
package com.garvobex.onesdk.frame.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalsania.sdk.common.utils.PermissionUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebChromeClient;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.WebViewUtil;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.browser.FileType;
import com.jalsania.sdk.common.utils.permission.PermissionHintDialog;
import com.garvobex.onesdk.frame.ui.V2WebViewTopBarLayout;
import com.garvobex.sdk.base.activity.BaseActivity;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.DisplayCutoutUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses can reach the web view and the last started URL, and can override showErrorPage.
 */
public class BrowserActivity extends BaseActivity {

    /**
     * Assigned in setUpNavBar, which runs before openWeb, because onPageFinished and
     * setTopBarDisPlayCutout dereference it once loading begins.
     */
    private V2WebViewTopBarLayout barLayout;
    protected BridgeWebView webView;
    /**
     * Updated on every onPageStarted, so after a redirect it holds the latest URL rather than the
     * one from the builder.
     */
    protected String currentUrl;
    private FrameLayout webViewFl;
    /**
     * Set by onReceivedError and by the timeout message and never cleared afterwards; once true,
     * onPageStarted schedules no more timeouts and full progress shows the error page instead of
     * the content.
     */
    private boolean isWebError;
    /**
     * Initial URL from the builder, loaded once by openWeb; the refresh button reloads
     * webView.getUrl() instead.
     */
    private String url;
    /**
     * Chosen by the page through the "fileClick" bridge call before it opens a file input;
     * startImageChooser uses its contentUri as the intent's MIME type.
     */
    private FileType mFileType = FileType.IMG;

    public static final String INTENT_DATA_BUILDER = "browser_builder";
    private static final int REQUEST_CODE_FILE_CHOOSER = 0x2537;// 9527
    /**
     * The permission and app-details request codes are offsets of the chooser code, so all three
     * stay distinct if the base value changes.
     */
    private static final int REQUEST_PERMISSION_CODE = REQUEST_CODE_FILE_CHOOSER + 1;
    private static final int REQUEST_CODE_APP_DETAILS = REQUEST_CODE_FILE_CHOOSER + 2;

    /**
     * Delay in milliseconds passed to Timer.schedule for a single page load.
     */
    private static final int WEB_TIME_OUT = 10000;
    private static final int MSG_WEB_TIME_OUT = 1;

    /**
     * Created in onCreate and cancelled in onDestroy; a cancelled Timer cannot schedule again, so
     * it lives exactly as long as the activity.
     */
    private Timer mTimer;
    /**
     * Null means no timeout is pending; the handler clears it when the timeout fires and
     * onProgressChanged clears it at full progress.
     */
    private TimerTask timerTask;
    /**
     * Bound to the looper of onCreate, so the message posted from the Timer thread is handled on
     * the UI thread, where stopLoading and view changes are allowed.
     */
    private Handler mHandler;
    private boolean isHideNav;
    /**
     * Text for the hint dialog shown while storage permission is requested; initData falls back to
     * a string resource when the builder's value is empty.
     */
    private String permissionTips;
    private String permissionDeniedTips;
    private PermissionHintDialog permissionHintDialog;
    private SDKDialog sdkDialog;
    /**
     * Held from onShowFileChooser until the chooser or permission flow ends; clearWebChoose
     * delivers null so the page's file input does not stay waiting.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * 页面回调监听
     */
    private static ActionResultListener getActionResultListener;

    private boolean isSupportNotchCompat;
    private boolean isSetTopBarDisPlayCutout;

    /**
     * Runs at most once per activity, on the first full-progress event without an error; the flag
     * is set before posting so later progress events do not post again. Landscape state is read on
     * the calling thread and applied to the bar on the UI thread.
     */
    private void setTopBarDisPlayCutout() {
        if (isSetTopBarDisPlayCutout) {
            return;
        }
        isSetTopBarDisPlayCutout = true;
        final boolean screenLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(BrowserActivity.this);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                barLayout.setDisplayCutout(screenLandscape, DisplayCutoutUtil.getDisplayCutoutInfo(BrowserActivity.this));
            }
        });
    }

    @Deprecated
    public static Intent getUrlIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        final BrowserBuilder builder = new BrowserBuilder(url);
        intent.putExtra(INTENT_DATA_BUILDER, builder);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BrowserActivity current = this;
        // Registered before anything else and cleared in onDestroy, so BrowserHelper sees this
        // instance for the whole visible lifetime.
        BrowserHelper.setCurrentActivity(current);
        final BrowserBuilder builder = initData(current.getIntent());
        // Orientation is requested before the layout is inflated.
        setOrientation(builder);
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_WEB_TIME_OUT) {
                    String timeoutUrl = (String) msg.obj;
                    // Stops the slow load so later progress events do not reveal a half-loaded
                    // page; showErrorPage then closes the screen, and setting the flag blocks
                    // further timeouts.
                    webView.stopLoading();
                    LogUtil.e("timeoutUrl = " + timeoutUrl);
                    showErrorPage();
                    isWebError = true;
                    timerTask = null;
                }
            }
        };
        setContentView(ResourceUtil.getLayoutId(current, "activity_bt_browser"));
        permissionHintDialog = new PermissionHintDialog(current);

        webViewFl = findViewById(ResourceUtil.getId(current, "bt_browser_wb_fl"));
        // The chrome and page clients are field initializers, so they already exist when this
        // builder runs.
        webView = new BridgeWebView.BridgeWebViewBuilder()
                .activity(current)
                .webChromeClient(webChromeClient)
                .webViewClient(webViewClient)
                .javascriptInterface(new BaseJavascriptInterface() {
                    @Override
                    protected String getExtendVersion() {
                        return "1";
                    }

                    @Override
                    public int getInternalBridgeVersion() {
                        return 1;
                    }
                })
                .webSettings(new DefaultBridgeWebSettings() {
                    @Override
                    public BridgeWebSettings toSetting(WebView webView) {
                        WebViewUtil.setBaseWebSettings(current, webView);
                        return this;
                    }
                })
                .targetListener(new SubTargetListener() {
                    @Override
                    public boolean interceptBack(String method, Map<String, Object> extra) {
                        return false;
                    }

                    @Override
                    public void closeWebView() {
                        LogUtil.p("closeWebView");
                        onCloseWebView();
                    }

                    @Override
                    public void pageCall(boolean called, String reason) {
                    }
                })
                .actionListener(new ActionListener() {

                    @Override
                    public void callAction(String method, String callback, Map<String, Object> extra) {
                        LogUtil.p("callAction target = " + method + ", cb = " + callback);
                        if (getActionResultListener() != null) {
                            getActionResultListener().callAction(method, callback, extra);
                        }
                    }

                    @Override
                    public void goAction(String method, String callback, Map<String, Object> extra) {
                        LogUtil.p("goAction");
                    }

                    @Override
                    public void getAction(String method, String callback, Map<String, Object> extra) {
                        LogUtil.p("getAction method = " + method + ", cb = " + callback);
                        if (getActionResultListener() != null) {
                            String result = getActionResultListener().getAction(method, callback, extra);
                            webView.callBackJsByLoadUrl(callback, result);
                        }
                    }

                    @Override
                    public void postAction(String method, String callback, Map<String, Object> extra) {
                        LogUtil.p("postAction target = " + method + ", cb = " + callback);
                        if ("fileClick".equals(method)) {
                            String fileType = (String) extra.get("fileType");
                            // for fileClick
                            if ("video".equals(fileType)) {
                                mFileType = FileType.VIDEO;
                            } else {
                                mFileType = FileType.IMG;
                            }
                        }
                    }
                })
                .build();
        // The web view is created in code and added to the container from the layout, so
        // destroyWebView later removes it from that same container.
        webViewFl.addView(webView);
        WebViewUtil.setBaseWebView(webView);

        setUpNavBar();
        mTimer = new Timer();
        sdkDialog = new SDKDialog(current);
        // Immersive cutout handling is applied only when the builder asked for it.
        if (isSupportNotchCompat) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        // Called last, after the bar, timer and loading dialog exist, because the load immediately
        // uses all three.
        openWeb();
    }

    /**
     * Reads the builder from the intent and copies its options into fields. For example, an empty
     * permission tip is replaced by the "bt_storage_request_permission_tips" string resource,
     * while a non-empty tip is kept as given.
     */
    private BrowserBuilder initData(final Intent intent) {
        BrowserBuilder builder = intent.getParcelableExtra(INTENT_DATA_BUILDER);
        String permissionTips = builder.getPermissionTips();
        String permissionDeniedTips = builder.getPermissionDeniedTips();

        isHideNav = builder.isHideBar();
        isSupportNotchCompat = builder.isSupportNotchCompat();
        this.permissionTips = TextUtils.isEmpty(permissionTips) ?
                ResourceUtils.getStringByName(this, "bt_storage_request_permission_tips") : permissionTips;
        this.permissionDeniedTips = TextUtils.isEmpty(permissionDeniedTips) ?
                ResourceUtils.getStringByName(this, "bt_storage_permission_denied_dialog_text") : permissionDeniedTips;
        url = builder.getUrl();
        return builder;
    }

    /**
     * Defaults to the launcher's orientation, lets a non-null builder value override it, and
     * requests it only when it differs from the current one and the activity is not translucent or
     * floating.
     */
    private void setOrientation(BrowserBuilder builder) {
        int orientation = ScreenUtil.getInstance().getLauncherScreenOrientation(this);
        if (builder.getRequestOrientation() != null) {
            orientation = builder.getRequestOrientation();
        }
        if (orientation != getRequestedOrientation() && !ScreenUtil.isTranslucentOrFloating(this)) {
            setRequestedOrientation(orientation);
        }
    }

    /**
     * The bar is hidden when the builder asks for it, but its listener is still attached.
     */
    private void setUpNavBar() {
        final BrowserActivity current = this;
        barLayout = findViewById(ResourceUtil.getId(current, "layout_revision_webview_bar"));
        if (isHideNav) {
            barLayout.setVisibility(View.GONE);
        }
        barLayout.setTitle("");
        barLayout.setListener(new V2WebViewTopBarLayout.ActionListener() {
            @Override
            public void onCloseClick() {
                onCloseWebView();
            }

            @Override
            public void onRefreshClick() {
                // Reloads the page currently shown, which may differ from the initial URL after
                // navigation.
                String url = webView.getUrl();
                LogUtil.d("onRefreshClick url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }

            @Override
            public void onBackClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onForwardClick() {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
    }

    /**
     * Full progress is treated as the end of a load: the dialog is dismissed, and the page is
     * revealed or the error page is shown depending on isWebError.
     */
    private final DefaultBridgeWebChromeClient webChromeClient = new DefaultBridgeWebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            LogUtil.p("onProgressChanged " + webView + ", newProgress=" + i);
            if (i == 100) {
                dismissLoading();
                if (!isWebError) {
                    showWebPage();
                    setTopBarDisPlayCutout();
                } else {
                    showErrorPage();
                }
                // Both the task and any already posted timeout message are removed, because the
                // timer may have fired just before full progress arrived.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                mHandler.removeMessages(MSG_WEB_TIME_OUT);
                LogUtil.d("isWebError = " + isWebError);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.p("onShowFileChooser");
            mFilePathCallback = filePathCallback;
            showImageChooser();
            return true;
        }
    };

    private final DefaultBridgeWebViewClient webViewClient = new DefaultBridgeWebViewClient() {
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            LogUtil.e("onReceivedError failingUrl = " + failingUrl);
            LogUtil.e("onReceivedError description = " + description);
            LogUtil.e("onReceivedError errorCode = " + errorCode);
            isWebError = true;
            showErrorPage();
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtil.p("onPageStarted url = " + url);
            currentUrl = url;
            if (!isWebError) {
                if (timerTask == null) {
                    isWebError = false;
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = mHandler.obtainMessage(MSG_WEB_TIME_OUT);
                            message.obj = url;
                            mHandler.sendMessage(message);
                        }
                    };
                    mTimer.schedule(timerTask, WEB_TIME_OUT);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.p("onPageFinished url = " + url);
            if (isWebError) {
                showErrorPage();
            }
            barLayout.setViewEnable(view.canGoBack(), view.canGoForward());
        }
    };

    /**
     * Skips finishing again when the activity is already finishing, since both the bar and the
     * bridge can request a close.
     */
    private void onCloseWebView() {
        if (isFinishing()) {
            return;
        }
        finishSelf();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down clears the helper registration and the static listener so neither keeps this
        // destroyed activity in use.
        super.onDestroy();
        BrowserHelper.clearCurrentActivity(this);
        // A pending load timeout must not fire on the closed screen.
        mTimer.cancel();
        dismissLoading();
        if (webView != null) {
            WebViewUtil.destroyWebView(webView, webViewFl);
        }
        setActionResultListener(null);
    }

    /**
     * Posted to the main thread because it is reached from chrome client callbacks.
     */
    private void showWebPage() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            webView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * May run more than once for a single failed load, from the error callback, the timeout, full
     * progress and page finish; each run hides the view and calls finish.
     */
    protected void showErrorPage() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            ToastUtil.showMessageForShort(getString(ResourceUtil.getStringId(BrowserActivity.this, "bt_browser_error")));
            webView.setVisibility(View.GONE);
            // 暂不显示error页面
            finishSelf();
        });
    }

    public void finishSelf() {
        finish();
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated calls do not stack
     * dialogs.
     */
    public void showLoading() {
        if (sdkDialog != null) {
            if (!sdkDialog.isShowing()) {
                sdkDialog.showDialog(getString(ResourceUtil.getStringId(BrowserActivity.this, "bt_loading_toast")));
            }
        }
    }

    public void dismissLoading() {
        if (sdkDialog != null) {
            if (sdkDialog.isShowing()) {
                sdkDialog.dismiss();
            }
        }
    }

    /**
     * 打开网页
     */
    private void openWeb() {
        showLoading();
        webView.setVisibility(View.GONE);
        LogUtil.p("BrowserActivity load url = " + url);
        webView.loadUrl(url);
    }


    /**
     * Opens the chooser directly when read-storage permission is granted; otherwise it shows the
     * hint dialog and requests the storage group, and the result continues in
     * onRequestPermissionsResult.
     */
    private void showImageChooser() {
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            startImageChooser();
        } else {
            permissionHintDialog.show(permissionTips);
            PermissionHelperUtils.request(this, REQUEST_PERMISSION_CODE, "STORAGE");
        }
    }

    private void startImageChooser() {
        LogUtil.p("startImageChooser");
        // GET_CONTENT is aimed at external image media, with mFileType's contentUri as the MIME
        // type, so the same intent serves both images and videos.
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mFileType.contentUri);
        startActivityForResult(intent1, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHintDialog != null) {
            permissionHintDialog.dismiss();
        }
        // An empty result is logged and cancels the page's pending file request; no chooser is opened.
        if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) {
            LogUtil.e("onRequestPermissionsResult error");
            clearWebChoose();
            return;
        }
        // Only this activity's own permission request is handled; other request codes are ignored
        // after the hint dialog is dismissed.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean hasDenied = false;
            // A single denied permission counts as a refusal of the whole request.
            for (int granted : grantResults) {
                if (granted == PackageManager.PERMISSION_DENIED) {
                    hasDenied = true;
                    break;
                }
            }
            if (hasDenied) {
                // The page's file request is cancelled before any dialog, so it never waits on the
                // settings flow.
                clearWebChoose();
                boolean isNeverShow = false;
                for (String permission : permissions) {
                    // A false rationale result right after a denial means the system will no
                    // longer show the prompt, so the dialog offers the app settings page instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        isNeverShow = true;
                        break;
                    }
                }
                if (isNeverShow) {
                    // The left button only dismisses; the right button opens this app's details
                    // settings with REQUEST_CODE_APP_DETAILS, and that result is not handled in
                    // onActivityResult.
                    BtAlertDialog.showDialog(
                            BrowserActivity.this,
                            "提示",
                            permissionDeniedTips,
                            null,
                            ResourceUtils.getStringByName(BrowserActivity.this, "base_browser_permission_dialog_btn_left_text"),
                            null,
                            ResourceUtils.getStringByName(BrowserActivity.this, "base_browser_permission_dialog_btn_right_text"),
                            view -> BtAlertDialog.hideDialog(),
                            null,
                            view -> {
                                BtAlertDialog.hideDialog();
                                PermissionUtils.launcherAppDetailsSettings(BrowserActivity.this, REQUEST_CODE_APP_DETAILS, getPackageName());
                            },
                            true, true,
                            null);
                }
            } else {
                startImageChooser();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // A cancelled pick, a missing intent or missing data all give null, which cancels the
            // page's request below.
            Uri result = (intent != null && resultCode == RESULT_OK) ? intent.getData() : null;
            if (result != null) {
                // The array callback is answered only on Lollipop or newer; older levels never
                // receive a value here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mFilePathCallback != null) {
                        LogUtil.p("onActivityResult result " + result);
                        mFilePathCallback.onReceiveValue(new Uri[]{result});
                        mFilePathCallback = null;
                    }
                }
            } else {
                clearWebChoose();
            }
        }
    }

    /**
     * Static, so the listener is shared by every instance and is cleared whenever any instance is
     * destroyed.
     */
    public static ActionResultListener getActionResultListener() {
        return getActionResultListener;
    }

    public static void setActionResultListener(ActionResultListener actionResultListener) {
        BrowserActivity.getActionResultListener = actionResultListener;
    }

    /**
     * Delivers null once and forgets the callback, so a later result cannot answer the same
     * request a second time.
     */
    private void clearWebChoose() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }
}
