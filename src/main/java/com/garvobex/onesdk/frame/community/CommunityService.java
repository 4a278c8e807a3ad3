/*
 * Shows a web page as a full-screen overlay on a host activity's decor view, using one bridge web
 * view built in the constructor and reused by each openWebView call. A load shows a loading dialog
 * and arms a 15-second timeout. Reaching 100% progress cancels the timeout and reveals the page,
 * while a load error or the timeout shows a toast, removes the overlay and reports openFailed to
 * the registered CommunityLifecycle. The host must forward its resume, pause, destroy, key,
 * permission-result and activity-result callbacks, which drive the web view's lifecycle, back
 * navigation and the page's file chooser.
 */
package com.garvobex.onesdk.frame.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalsania.sdk.common.utils.PermissionUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ScreenUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebChromeClient;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.WebViewUtil;
import com.garvobex.onesdk.frame.browser.FileType;
import com.jalsania.sdk.common.utils.permission.PermissionHintDialog;
import com.garvobex.onesdk.frame.sdkInterface.IViewLifecycle;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.util.Map;

/**
 * 社区h5服务
 */
@Deprecated
public class CommunityService implements WebViewLifecycleListener, IViewLifecycle {

    /**
     * Shared-preferences file and key read when the page asks for "sensorProperties"; the stored
     * string is passed back to the page as is.
     */
    @Deprecated
    public static final String SP_FILE_NAME = "browser_game_community";
    @Deprecated
    public static final String SP_KEY_NAME = "sensor_properties";

    /**
     * Request codes that tag the file picker, the storage permission request and the app-settings
     * screen, so the result callbacks can tell their own results apart.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 19527;
    private static final int REQUEST_PERMISSION_CODE = 19528;
    private static final int REQUEST_CODE_APP_DETAILS = 19529;

    /**
     * Code passed to openFailed when the load timer fires; network errors pass the web view's own
     * code instead.
     */
    public final static int LOAD_TIMEOUT_CODE = 3005;
    /**
     * Milliseconds before timeOutRunnable fires: 15 * 1000 = 15000, so 15 seconds after startLoad
     * posts it.
     */
    private static final int WEB_TIME_OUT = 15 * 1000;

    private Activity mActivity;
    private PermissionHintDialog permissionHintDialog;
    private SDKDialog loadingDialog;

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread called
     * startLoad.
     */
    private Handler timeOutHandler;
    /**
     * Media type used by the next picker; the page's "fileClick" post action sets it, and it keeps
     * its value between clicks.
     */
    private FileType mFileType = FileType.IMG;
    /**
     * Pending file-chooser callback from the web view; it is answered once, with the picked Uri or
     * with null, and then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String currentLoadUrl;
    /**
     * Overlay container on the decor view; non-null means the overlay counts as open, which the
     * key handlers and closeWebView check.
     */
    private FrameLayout contentLayout;
    private BridgeWebView webView;
    /**
     * Full-screen video view handed over by onShowCustomView.
     */
    private View videoView;
    private CommunityLifecycle communityLifecycle;
    /**
     * Set by onReceivedError and reset at each load start, so a page that errors and still reaches
     * 100% progress is not revealed.
     */
    private boolean isWebError;

    public CommunityService(Activity activity) {
        mActivity = activity;
        permissionHintDialog = new PermissionHintDialog(activity);
        loadingDialog = new SDKDialog(activity);
        timeOutHandler = new Handler(Looper.getMainLooper());
        initWebView(activity);
    }

    private void initWebView(Activity activity) {
        // The chrome and view clients used here are field initialisers, which run before the
        // constructor body, so they are already non-null when this builder reads them.
        webView = new BridgeWebView.BridgeWebViewBuilder()
                .activity(activity)
                .webChromeClient(webChromeClient)
                .webViewClient(webViewClient)
                .webSettings(new DefaultBridgeWebSettings() {
                    @Override
                    public BridgeWebSettings toSetting(WebView webView) {
                        // The page settings come from WebViewUtil instead of the bridge's
                        // defaults.
                        WebViewUtil.setBaseWebSettings(activity, webView);
                        return this;
                    }
                })
                .targetListener(new SubTargetListener() {
                    @Override
                    public void pageCall(boolean isPageOpen, String target) {
                    }

                    @Override
                    public void closeWebView() {
                        LogUtil.p("closeWebView");
                        // A close request from the page goes through the same teardown as the back
                        // key on the first page.
                        CommunityService.this.closeWebView();
                    }

                    @Override
                    public boolean interceptBack(String target, Map<String, Object> param) {
                        return false;
                    }
                })
                .actionListener(new ActionListener() {
                    @Override
                    public void goAction(String target, String cb, Map<String, Object> param) {
                        LogUtil.p("goAction");
                    }

                    @Override
                    public void postAction(String target, String cb, Map<String, Object> param) {
                        LogUtil.p("postAction target = " + target + ", cb = " + cb);
                        // Only "fileClick" is acted on: it records the media type for the next
                        // chooser, video when fileType is "video" and images for any other or
                        // missing value.
                        if ("fileClick".equals(target)) {
                            if ("video".equals((String) param.get("fileType"))) {
                                mFileType = FileType.VIDEO;
                            } else {
                                mFileType = FileType.IMG;
                            }
                        }
                    }

                    @Override
                    public void getAction(String target, String cb, Map<String, Object> param) {
                        LogUtil.p("getAction method = " + target + ", cb = " + cb);
                        // The reply is made on the main thread. Only "sensorProperties" gets one,
                        // with the stored string; other targets get no callback.
                        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("sensorProperties".equals(target)) {
                                    String value = SharedPreferencesUtil.getString(activity, SP_FILE_NAME, SP_KEY_NAME);
                                    webView.callBackJs(cb, value);
                                }
                            }
                        });
                    }

                    @Override
                    public void callAction(String target, String cb, Map<String, Object> param) {
                        LogUtil.p("callAction");
                    }
                })
                .build();
        // Shared base configuration is applied after the view is built.
        WebViewUtil.setBaseWebView(webView);
    }

    public void showLoading() {
        // Skips when the dialog is already showing, so back-to-back loads keep one dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showDialog(mActivity.getString(ResourceUtil.getStringId(mActivity, "bt_loading_toast")));
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showWebPage() {
        // Posted to the main thread because it is reached from web view progress callbacks.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            webView.setVisibility(View.VISIBLE);
        });
    }

    protected void showErrorPage(int errorCode, String description) {
        // Both load errors and timeouts end here. The toast, hidden web view and removed overlay
        // come first, then the lifecycle listener, if one is set, gets the code and description.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            ToastUtil.showMessageForShort(mActivity.getString(ResourceUtil.getStringId(mActivity, "bt_browser_error")));
            webView.setVisibility(View.GONE);
            closeWebView();
            if (communityLifecycle != null) {
                communityLifecycle.openFailed(errorCode, description);
            }
        });

    }

    private void showImageChooser() {
        // With read permission granted the picker opens at once. Otherwise a hint dialog is shown
        // and the request goes out; its outcome arrives in onRequestPermissionsResult, which opens
        // the picker when everything was granted.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startImageChooser();
        } else {
            String tip = ResourceUtils.getStringByName(mActivity, "bt_storage_request_permission_tips");
            permissionHintDialog.show(tip);
            PermissionHelperUtils.request(mActivity, REQUEST_PERMISSION_CODE, "STORAGE");
        }
    }

    private void startImageChooser() {
        LogUtil.p("startImageChooser");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        // The images content URI is used for both media types; only the value passed from
        // mFileType as the MIME type differs.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mFileType.contentUri);
        mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * Answering with null tells the web view the pick was cancelled, so the page can open a
     * chooser again.
     */
    private void clearWebChoose() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    public synchronized void openWebView(String url) {
        // An overlay still open is reused, so the check below takes it off the decor view first.
        if (contentLayout == null) {
            contentLayout = new FrameLayout(mActivity);
        }
        // A view can have only one parent and addView throws if it already has one, so the web
        // view is detached from any earlier container first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        contentLayout.setBackgroundColor(Color.WHITE);
        // Both dimensions match the parent, so the page fills the overlay.
        contentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup oldParent = (ViewGroup) contentLayout.getParent();
        if (oldParent != null) {
            oldParent.removeView(contentLayout);
        }
        // Attaching to the decor view places the overlay above the activity's own content view.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        rootView.addView(contentLayout);
        startLoad(url);
    }

    private synchronized void startLoad(String url) {
        // Clears the error flag and arms the timer before loadUrl, so error and progress callbacks
        // from this load are judged against fresh state.
        showLoading();
        this.currentLoadUrl = url;
        isWebError = false;
        timeOutHandler.postDelayed(timeOutRunnable, WEB_TIME_OUT);
        webView.loadUrl(url);
    }

    private synchronized void addVideo() {
        // Runs on the UI thread and detaches the video view first, since it may already sit in a
        // container.
        ThreadUtils.runOnUiThread(() -> {
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            // One pixel under the screen size on each axis: a 1080x2340 screen gives a 1079x2339
            // video view.
            int screenWidth = ScreenUtils.getScreenWidth(mActivity) - 1;
            int screenHeight = ScreenUtils.getScreenHeight(mActivity) - 1;
            LogUtil.p("addVideo screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
            // Added after the web view, so the FrameLayout draws it on top of the page.
            contentLayout.addView(videoView, new LinearLayout.LayoutParams(screenWidth, screenHeight));
        });
    }

    private synchronized void removeVideo() {
        // After detaching, videoView is nulled, so showing video again needs a fresh
        // onShowCustomView.
        ThreadUtils.runOnUiThread(() -> {
            if (videoView != null) {
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                videoView = null;
            }
        });
    }

    private synchronized void closeWebView() {
        // Does nothing when the overlay is already closed. Otherwise the timeout is cancelled at
        // once, and the view removal runs on the main thread, where nulling contentLayout makes
        // the key handlers pass keys on again.
        if (contentLayout != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            ThreadProxy.getInstance().runOnMainThread(() -> {
                LogUtil.p("CommunityService closeWebView");
                ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
                rootView.removeView(contentLayout);
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                contentLayout = null;
            });
        }
    }

    /**
     * Fires 15 seconds after startLoad unless 100% progress or closeWebView cancelled it first; it
     * stops the load and reports LOAD_TIMEOUT_CODE.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.e("webview load timeoutUrl = " + currentLoadUrl);
            webView.stopLoading();
            showErrorPage(LOAD_TIMEOUT_CODE, "timeout");
        }
    };

    private final DefaultBridgeWebChromeClient webChromeClient = new DefaultBridgeWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.p("onProgressChanged newProgress=" + newProgress);
            // 100% counts as load completion. The timer is cancelled even after an error, but the
            // page is revealed only when this load recorded no error.
            if (newProgress == 100) {
                timeOutHandler.removeCallbacks(timeOutRunnable);
                if (!isWebError) {
                    showWebPage();
                }
                LogUtil.d("isWebError = " + isWebError);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtil.p("onShowFileChooser");
            // Keeps the callback for onActivityResult or clearWebChoose; returning true tells the
            // web view the app handles the chooser.
            mFilePathCallback = filePathCallback;
            showImageChooser();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Both onShowCustomView overloads hand the full-screen view to addVideo.
            super.onShowCustomView(view, callback);
            videoView = view;
            addVideo();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
            videoView = view;
            addVideo();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            removeVideo();
        }
    };

    private final DefaultBridgeWebViewClient webViewClient = new DefaultBridgeWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.p("onPageStarted url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.p("onPageFinished url = " + url);
        }

        // Flags the load as failed before reporting it, so a later 100% progress event does not
        // reveal the page.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.e("onReceivedError failingUrl = " + failingUrl + ", description = " + description + ", errorCode = " + errorCode);
            isWebError = true;
            showErrorPage(errorCode, description);
        }
    };

    @Override
    public void onResume() {
        // Resume and pause are forwarded to the web view only while it exists, since onDestroy
        // nulls it.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Blanks the page and clears history and cache before detaching and destroying the view,
        // then cancels the timeout and drops the references it held.
        LogUtil.p("Community WebView onDestroy");
        dismissLoading();
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        timeOutHandler.removeCallbacks(timeOutRunnable);
        mActivity = null;
        webView = null;
        permissionHintDialog = null;
        timeOutHandler = null;
        loadingDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false; back navigation is handled in onKeyUp.
        if (contentLayout != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView == null) {
                    LogUtil.e("CommunityService onKeyDown webview = null");
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only while the overlay is open and the web view exists; any other key,
        // or a closed overlay, returns false for the host to handle.
        if (contentLayout != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView == null) {
                    LogUtil.e("CommunityService onKeyUp webview = null");
                } else {
                    // Back steps back through the page history and closes the overlay on the
                    // first page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closeWebView();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The hint is dismissed first so it closes on any outcome; empty result arrays, as the
        // platform sends for an interrupted request, are logged and ignored.
        if (permissionHintDialog != null) {
            permissionHintDialog.dismiss();
        }
        if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) {
            LogUtil.e("onRequestPermissionsResult error");
            return;
        }
        if (requestCode == REQUEST_PERMISSION_CODE) {
            boolean permissionDeny = false;
            // A single denied entry counts as a denial for the whole request.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    permissionDeny = true;
                    break;
                }
            }
            if (permissionDeny) {
                // A denial cancels the pending chooser. A permission that no longer shows a
                // rationale is treated as permanently denied, and a dialog offers the app's
                // settings screen; otherwise nothing more is shown.
                clearWebChoose();
                boolean isAlwaysDenied = false;
                for (String permission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                        isAlwaysDenied = true;
                        break;
                    }
                }
                if (isAlwaysDenied) {
                    BtAlertDialog.showDialog(mActivity, "提示", ResourceUtils.getStringByName(mActivity, "bt_storage_permission_denied_dialog_text"), null,
                            ResourceUtils.getStringByName(mActivity, "base_browser_permission_dialog_btn_left_text"), null,
                            ResourceUtils.getStringByName(mActivity, "base_browser_permission_dialog_btn_right_text"),
                            view -> BtAlertDialog.hideDialog(),
                            null,
                            view -> {
                                BtAlertDialog.hideDialog();
                                PermissionUtils.launcherAppDetailsSettings(mActivity, REQUEST_CODE_APP_DETAILS, mActivity.getPackageName());
                            },
                            true, true, null);
                }
            } else {
                // Everything was granted, so the picker opens with the chooser callback still
                // pending.
                startImageChooser();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code is handled. A cancel, missing data or missing Uri answers
        // the web view with null, and a Uri that arrives with no pending callback is dropped.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            if (result != null) {
                if (mFilePathCallback != null) {
                    LogUtil.p("onActivityResult result " + result);
                    mFilePathCallback.onReceiveValue(new Uri[]{result});
                    mFilePathCallback = null;
                }
            } else {
                clearWebChoose();
            }
        }
    }

    /**
     * This listener receives openFailed for each load error or timeout; it may stay null.
     */
    public void setCommunityLifecycle(CommunityLifecycle communityLifecycle) {
        this.communityLifecycle = communityLifecycle;
    }
}
