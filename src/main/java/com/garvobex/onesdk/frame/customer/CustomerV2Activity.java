/*
 * Hosts a customer-service web page in a bridge WebView and lets that page upload photos, videos
 * or files through the device camera, gallery and document pickers. onCreate reads a
 * BrowserBuilder from the launching intent, builds the WebView with the chrome and page clients
 * defined below, and starts loading under a 10-second timer that shows an error toast if the page
 * never finishes. A file request from the page stores its ValueCallback in mUploadMessageArray and
 * may need runtime permissions first. Permission results arrive in onRequestPermissionsResult and
 * picker results in onActivityResult, and each path ends by handing that callback either a file
 * Uri or null. Script calls to getAction are answered by a static ActionResultListener that the
 * host sets and onDestroy clears.
 */
package com.garvobex.onesdk.frame.customer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalsania.sdk.common.utils.PermissionUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.keyboard.AndroidBug5497Workaround;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebChromeClient;
import com.jalsania.sdk.common.utils.webview_v2.DefaultBridgeWebViewClient;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.WebViewUtil;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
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

import java.io.File;
import java.util.Map;

/**
 * 2.0 客服页面
 */

public class CustomerV2Activity extends BaseActivity {
    /**
     * Still used as the SharedPreferences file and key names that remember a permanent camera or
     * storage denial, so renaming them would drop the stored flags.
     */
    @Deprecated
    public static final String SP_FILE_NAME = "CustomerV2";
    @Deprecated
    public static final String SP_KEY_CAMERA_PERMANENTLY_DENIED = "cameraPermanentlyDenied";
    @Deprecated
    public static final String SP_KEY_STORAGE_PERMANENTLY_DENIED = "storagePermanentlyDenied";
    /**
     * Intent extra key under which the launcher must put a Parcelable BrowserBuilder; initData
     * reads it without a null check.
     */
    public static final String INTENT_DATA_BUILDER = "browser_builder";
    /**
     * Request codes kept apart so onActivityResult and onRequestPermissionsResult can tell the
     * video, camera, chooser, permission and settings flows from one another.
     */
    private static final int VIDEO_REQUEST = 120;
    public static final int REQ_CAMERA = 1;
    public static final int REQ_CHOOSE = 2;
    public static final int REQ_PERMISSION_CAMERA = 111;
    public static final int REQ_PERMISSION_AUDIO = 112;
    public static final int REQ_PERMISSION_READ = 113;
    public static final int REQUEST_CODE_APP_DETAILS = 114;
    /**
     * Load timeout in milliseconds; startLoadTimer counts it down in 1000 ms ticks.
     */
    public static final long TIME_OUT = 10000;
    private final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    private final String CAMERA = "android.permission.CAMERA";
    private final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * File name of the pending camera photo inside PATH, set by openCamera and openFileInput and
     * read back on REQ_CAMERA.
     */
    private String imageName;
    /**
     * Work deferred until a permission is granted; the request methods store it and
     * onRequestPermissionsResult runs it under the matching request code.
     */
    private Runnable cameraGrantedRunnable;
    private Runnable audioGrantedRunnable;
    private Runnable readGrantedRunnable;
    private SDKDialog sdkDialog;
    /**
     * Cache directory path where camera photos are written, set in onCreate.
     */
    private String PATH;
    /**
     * Pending file-chooser callback from the page; it must get exactly one answer, a Uri array or
     * null, before it is cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Media permission request from the page, held while the system camera and microphone prompt
     * (request code 10000) is open.
     */
    private PermissionRequest mPermissionRequest;
    /**
     * Uri given to the camera as its output target, kept so a result that has no data can still
     * find the photo.
     */
    private Uri tmpUri;
    private PermissionHintDialog permissionHintDialog;
    private V2WebViewTopBarLayout barLayout;
    private FrameLayout webViewFl;
    protected BridgeWebView webView;

    private boolean isHideNav;
    private boolean isSupportNotchCompat;
    private boolean isSetTopBarDisPlayCutout;
    private String url;
    /**
     * Static so the host can set it before this activity starts; it is shared by every instance
     * and cleared in onDestroy.
     */
    private static ActionResultListener getActionResultListener;
    /**
     * Set by onPageStarted and onPageFinished and read by the timer's onFinish; volatile because
     * CountDownTimer callbacks run outside the code that sets it.
     */
    private volatile boolean pageLoaded = false;
    /**
     * Set only by the resource error handler for disconnected or proxy-failed loads; decides
     * whether reaching 100% progress shows the page or the error toast.
     */
    private boolean isNetworkError;
    private volatile CountDownTimer loadTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before setOrientation because it supplies the builder, and it also sets
        // the URL and bar flags that later steps read.
        super.onCreate(savedInstanceState);
        setOrientation(initData(getIntent()));
        PATH = getCacheDir().getPath();
        // Built before any permission flow can show it; onRequestPermissionsResult dismisses it
        // once the system answers.
        permissionHintDialog = new PermissionHintDialog(this);
        setContentView(ResourceUtil.getLayoutId(this, "activity_bt_customer_v2"));
        webViewFl = findViewById(ResourceUtil.getId(this, "layout_customer_webview_fl"));
        BridgeWebView.BridgeWebViewBuilder bridgeWebViewBuilder = new BridgeWebView.BridgeWebViewBuilder();
        // webChromeClient and webViewClient are instance field initializers, so they already exist
        // when onCreate passes them to the builder.
        webView = bridgeWebViewBuilder.activity(this).webChromeClient(webChromeClient).webViewClient(webViewClient).webSettings(new DefaultBridgeWebSettings() {
            @Override
            public BridgeWebSettings toSetting(WebView webView) {
                WebViewUtil.setBaseWebSettings(CustomerV2Activity.this, webView);
                return this;
            }
        }).targetListener(new SubTargetListener() {
            @Override
            public boolean interceptBack(String url, Map<String, Object> map) {
                return false;
            }

            @Override
            public void closeWebView() {
                LogUtil.p("closeWebView");
                // Page-initiated close shares onCloseWebView with the top bar close button, so a
                // second call after finish() does nothing.
                CustomerV2Activity.this.onCloseWebView();
            }

            @Override
            public void pageCall(boolean enable, String url) {

            }
        }).actionListener(new ActionListener() {
            @Override
            public void getAction(String method, String cb, Map<String, Object> map) {
                LogUtil.p("getAction method = " + method + ", cb = " + cb);
                // The page's callback name cb gets the listener's result through a URL-loaded
                // script call; with no listener set, cb is never called back.
                if (getActionResultListener != null) {
                    String result = getActionResultListener.getAction(method, cb, map);
                    webView.callBackJsByLoadUrl(cb, result);
                }
            }

            @Override
            public void postAction(String method, String cb, Map<String, Object> map) {
                LogUtil.p("postAction target = " + method + ", cb = " + cb);
            }

            @Override
            public void callAction(String method, String cb, Map<String, Object> map) {
                LogUtil.p("callAction");
            }

            @Override
            public void goAction(String url, String title, Map<String, Object> map) {
                LogUtil.p("goAction");
            }
        }).build();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A download link is handed to whichever app handles ACTION_VIEW for its URL; with no such
        // app it is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("onDownloadStart no activity for url = " + url);
                }
            }
        });
        // setUpNavBar must run before openWeb because onPageFinished uses barLayout, and sdkDialog
        // must exist before openWeb calls showLoading.
        webViewFl.addView(webView);
        WebViewUtil.setBaseWebView(webView);
        setUpNavBar();
        sdkDialog = new SDKDialog(this);
        if (isSupportNotchCompat) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        // Works around the keyboard hiding input fields, so text boxes on the service page stay
        // above the soft keyboard.
        AndroidBug5497Workaround.assistActivity(this);
        openWeb();
    }

    /**
     * Handles load progress, file chooser requests and media permission requests from the page.
     */
    private final DefaultBridgeWebChromeClient webChromeClient = new DefaultBridgeWebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView,newProgress);
            LogUtil.p("onProgressChanged " + webView + ", newProgress=" + newProgress);
            // Only full progress counts as done. The page is revealed unless a network error was
            // flagged during this load, in which case the error toast is shown and the WebView
            // stays hidden.
            if (newProgress == 100) {
                dismissLoading();
                if (!isNetworkError) {
                    showWebPage();
                    setTopBarDisPlayCutout();
                } else {
                    showErrorPage();
                }
                LogUtil.d("isWebError = " + isNetworkError);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.p("onShowFileChooser");
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                // 选图片
                if (mUploadMessageArray != null) {
                    // A callback left over from an earlier request is answered with null before
                    // being replaced, so the WebView is never left waiting on it.
                    mUploadMessageArray.onReceiveValue(null);
                }
                mUploadMessageArray = filePathCallback;
                selectImage();
            } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                // 拍摄视频
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                }
                mUploadMessageArray = filePathCallback;
                runAndRequestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        recordVideo();
                    }
                });
            } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                }
                mUploadMessageArray = filePathCallback;
                // The combined chooser offers a camera capture, so the camera permission is
                // obtained first and then, below API 29, read storage.
                runAndRequestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        runAndRequestReadPermission(new Runnable() {
                            @Override
                            public void run() {
                                openFileInput();
                            }
                        });
                    }
                });

            } else {
                onReceiveValue();
            }
            // Always true: this activity owns filePathCallback and must answer it on every path,
            // including the else branch.
            return true;
        }

        /**
         *  Android 5.0 以上版本执行
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            //（1）android 6.0 以上 检查运行权限
            mPermissionRequest = request;
            // Both audio and camera must already be granted for the page's request to be granted
            // in full; otherwise both are asked for under code 10000, answered at the end of
            // onRequestPermissionsResult.
            int audioOk = ContextCompat.checkSelfPermission(CustomerV2Activity.this, "android.permission.RECORD_AUDIO");
            int cameraOk = ContextCompat.checkSelfPermission(CustomerV2Activity.this, "android.permission.CAMERA");
            if (audioOk == PackageManager.PERMISSION_GRANTED && cameraOk == PackageManager.PERMISSION_GRANTED) {
                // 权限 同意
                mPermissionRequest.grant(mPermissionRequest.getResources());
            } else {
                // 权限 拒绝
                ActivityCompat.requestPermissions(CustomerV2Activity.this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}, 10000);
            }
        }
    };

    /**
     * Tracks page start and finish, feeds the load timer and flags network errors.
     */
    private final DefaultBridgeWebViewClient webViewClient = new DefaultBridgeWebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            LogUtil.p("onPageStarted url = " + url);
            // Each new navigation clears both flags so an error or completion from an earlier load
            // cannot carry over.
            isNetworkError = false;
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtil.p("onPageFinished url = " + url);
            pageLoaded = true;
            cancelLoadTimer();
            // Back and forward buttons are enabled only when the WebView history allows each move.
            barLayout.setViewEnable(webView.canGoBack(), webView.canGoForward());
        }

        // The older error callback only logs and never sets isNetworkError.
        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            LogUtil.e("onReceivedError failingUrl = " + failingUrl);
            LogUtil.e("onReceivedError description = " + description);
            LogUtil.e("onReceivedError errorCode = " + errorCode);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(webView, req, rerr);
            //(2)检查网络是否异常
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only these two messages count as a network error; other failures still reveal
                // the page at 100% progress.
                String description = rerr.getDescription().toString();
                LogUtil.p("onReceivedError " + description);
                if (description.contains("net::ERR_INTERNET_DISCONNECTED") ||
                        description.contains("net::ERR_PROXY_CONNECTION_FAILED")) {
                    isNetworkError = true;
                }
            }
        }
    };

    /**
     * The notch inset on the top bar is applied once, on the first successful load; later loads
     * return early because the flag stays true.
     */
    private void setTopBarDisPlayCutout() {
        if (isSetTopBarDisPlayCutout) return; // 设置成功即可，不需要多次设置
        isSetTopBarDisPlayCutout = true;
        // Orientation is read before posting to the UI thread and handed in as a final local.
        final boolean isHorizontalScreen = ScreenUtil.getInstance().isScreenLandscapePreSet(this);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                barLayout.setDisplayCutout(isHorizontalScreen, DisplayCutoutUtil.getDisplayCutoutInfo(CustomerV2Activity.this));
            }
        });
    }

    private void startLoadTimer() {
        cancelLoadTimer();
        // Restarting cancels any earlier timer first, so only one countdown can be live. onFinish
        // fires after 10000 ms unless onPageFinished cancels it.
        loadTimer = new CountDownTimer(TIME_OUT, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                if (!pageLoaded) {
                    LogUtil.p("超时没加载完成 onFinish");
                    runOnUiThread(() -> {
                        // The timer can outlive the screen, so the error page is skipped once the
                        // activity is finishing or destroyed.
                        if (CustomerV2Activity.this.isFinishing() || CustomerV2Activity.this.isDestroyed()) {
                            return;
                        }
                        showErrorPage();
                    });
                }
            }
        }.start();
    }

    /**
     * Synchronized with a null-out so the cancel is done once even when onPageFinished and
     * onDestroy both call it.
     */
    private synchronized void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
    }

    /**
     * 打开摄像机拍摄视频
     */
    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality, and the duration limit is in seconds, so clips stop at
        // 10 s; the result returns under VIDEO_REQUEST.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * 获取图片地址
     *
     * @param saveImgUrl
     */
    private void getImage(final String saveImgUrl) {
        // Single-item dialog whose only choice shows saveImgUrl in a toast; cancelling it answers
        // the pending file callback with null.
        String[] items = {"获取到图片的url"};
        new AlertDialog.Builder(this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onReceiveValue();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Toast.makeText(CustomerV2Activity.this, saveImgUrl, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * 选择图片方式：相机 or 图库
     */
    private void selectImage() {
        // Cancelling this dialog answers the callback with null; picking an item starts the camera
        // (camera permission) or gallery (read permission) flow.
        String[] items = {"拍摄", "从相册中选择"};
        new AlertDialog.Builder(this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onReceiveValue();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //拍摄
                                runAndRequestCameraPermission(new Runnable() {
                                    @Override
                                    public void run() {
                                        openCamera();
                                    }
                                });
                                break;
                            case 1:
                                //相册
                                runAndRequestReadPermission(new Runnable() {
                                    @Override
                                    public void run() {
                                        openAlbum();
                                    }
                                });
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * (A)检查是否有相机权限并授权
     *
     * @param cameraGrantedRunnable
     */
    private void runAndRequestCameraPermission(Runnable cameraGrantedRunnable) {
        // Runs the action at once when the permission is granted; otherwise it shows the hint,
        // requests the permission and stores the action for onRequestPermissionsResult.
        int checkResult = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            cameraGrantedRunnable.run();
        } else {
            // The hint is skipped after a recorded permanent denial, because the system prompt
            // will not appear again and onPermanentlyDenied shows its own dialog.
            if (!SharedPreferencesUtil.getBoolean(this, SP_FILE_NAME, SP_KEY_CAMERA_PERMANENTLY_DENIED)) {
                // 未被永久拒绝时显示权限提示
                String hintString = ResourceUtils.getStringByName(CustomerV2Activity.this, "bt_customer_v2_camera_permission_tips");
                permissionHintDialog.show(hintString);
            }
            //(4)发起请求权限,处理1.权限已用户同意 2.用户拒绝权限后取消弹窗
            PermissionHelperUtils.request(this, REQ_PERMISSION_CAMERA, "CAMERA");
            // Stored after the request call; the result comes back asynchronously, so the field is
            // set before it is read.
            this.cameraGrantedRunnable = cameraGrantedRunnable;
        }
    }

    private void runAndRequestReadPermission(Runnable readGrantedRunnable) {
        // From API 29 the action runs with no storage check or request, as picker and document
        // results are read through content Uris.
        if (Build.VERSION.SDK_INT >= 29) { // Android 10 及以上不申请读存储权限
            readGrantedRunnable.run();
            return;
        }
        int checkResult = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            readGrantedRunnable.run();
        } else {
            if (!SharedPreferencesUtil.getBoolean(this, SP_FILE_NAME, SP_KEY_STORAGE_PERMANENTLY_DENIED)) {
                // 未被永久拒绝时显示权限提示
                String hintString = ResourceUtils.getStringByName(CustomerV2Activity.this, "bt_storage_request_permission_tips");
                permissionHintDialog.show(hintString);
            }
            //(4)发起请求权限,处理1.权限已用户同意 2.用户拒绝权限后取消弹窗
            PermissionHelperUtils.request(this, REQ_PERMISSION_READ, "STORAGE");
            this.readGrantedRunnable = readGrantedRunnable;
        }
    }

    /**
     * (A)检查是否有麦克风权限并授权
     */
    private void runAndRequestAudioPermission(Runnable audioGrantedRunnable) {
        // Same pattern as the camera check, but the hint is always shown and no denial flag is
        // kept for the microphone.
        int checkResult = ContextCompat.checkSelfPermission(this, RECORD_AUDIO);
        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            audioGrantedRunnable.run();
        } else {
            String hintString = "申请麦克风提示语";
            permissionHintDialog.show(hintString);
            //(4)发起请求权限,处理1.权限已用户同意 2.用户拒绝权限后取消弹窗
            PermissionHelperUtils.request(this, REQ_PERMISSION_AUDIO, "MICROPHONE");
            this.audioGrantedRunnable = audioGrantedRunnable;
        }
    }

    /**
     * 调用相册请求图片
     */
    private void openAlbum() {
        // Picks one image from the shared image collection; the returned content Uri is resolved
        // to a path in onActivityResult under REQ_CHOOSE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_CHOOSE);
    }


    /**
     * 调用相机拍照
     */
    private void openCamera() {
        // When the BtParamUtil check is true, capture is refused with a toast and the page's
        // callback is answered with null.
        if (BtParamUtil.isDouyinCloud(this)) {
            ToastUtil.showMessageForShort("云端不支持拍摄");
            onReceiveValue();
            return;
        }
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The name is a millisecond timestamp plus ".png" under PATH; onActivityResult rebuilds
        // the same File from PATH and imageName on REQ_CAMERA.
        imageName = System.currentTimeMillis() + ".png";
        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        Uri fileUri = null;
        // From API 24 (Android 7.0) the camera gets a FileProvider content Uri; below that, a
        // plain file Uri for the same path.
        if (useFileProvider()) {
            fileUri = getUriForFile(this, new File(PATH, imageName));
        }else {
            fileUri = Uri.fromFile(new File(PATH, imageName));
        }

        // Kept because a camera that writes to EXTRA_OUTPUT can return no data; onActivityResult
        // then falls back to this Uri.
        tmpUri = fileUri;
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(mIntent, REQ_CAMERA);
    }

    /**
     * Maps the file to a content Uri under this app's authority; the file must sit in a location
     * the provider is configured to share.
     */
    public Uri getUriForFile(Context context, File file) {
        return CustomerFileProvider.getUriForFile(context, getAuthority(context), file);
    }

    /**
     * For example, package com.example.app gives authority "com.example.app.websdk.fileprovider".
     */
    public String getAuthority(Context context) {
        return context.getPackageName() + ".websdk.fileprovider";
    }

    /**
     * Starts from the launcher orientation and lets the builder override it; the request is made
     * only when it differs from the current one and the activity is not translucent or floating.
     */
    private void setOrientation(BrowserBuilder builder) {
        int or = ScreenUtil.getInstance().getLauncherScreenOrientation(this);
        if (builder.getRequestOrientation() != null) {
            or = builder.getRequestOrientation();
        }
        if (or != this.getRequestedOrientation()) {
            if (!ScreenUtil.isTranslucentOrFloating(this)) {
                this.setRequestedOrientation(or);
            }
        }
    }
    private BrowserBuilder initData(Intent intent) {
        // Assumes the launcher supplied the builder; a missing extra makes the next line throw.
        BrowserBuilder builder = intent.getParcelableExtra(INTENT_DATA_BUILDER);
        isHideNav = builder.isHideBar();
        isSupportNotchCompat = builder.isSupportNotchCompat();
        url = builder.getUrl();
        return builder;
    }

    private void setUpNavBar() {
        //设置导航栏
        barLayout = findViewById(ResourceUtil.getId(this, "layout_customer_webview_top_bar"));
        // The bar is hidden but still set up, since onPageFinished and setTopBarDisPlayCutout
        // update it either way.
        if (isHideNav) {
            barLayout.setVisibility(View.GONE);
        }
        barLayout.setTitle("");
        barLayout.setListener(new V2WebViewTopBarLayout.ActionListener() {
            @Override
            public void onCloseClick() {
                CustomerV2Activity.this.onCloseWebView();
            }

            @Override
            public void onRefreshClick() {
                // Refresh reloads the current URL rather than the starting one; an empty URL, such
                // as before any page loads, does nothing.
                String url = webView.getUrl();
                LogUtil.d("onRefreshClick url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }

            @Override
            public void onBackClick() {
                // Back and forward act only when history allows, matching the button states set in
                // onPageFinished.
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
     * Guard against a double finish when both the close button and the page's close call arrive.
     */
    private void onCloseWebView() {
        if (this.isFinishing()) {
            return;
        }
        finishSelf();
    }

    /**
     * Forwards activity pause and resume to the WebView so page work is suspended while the screen
     * is hidden.
     */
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

    /**
     * The timer is cancelled before the WebView is torn down so a late onFinish cannot show an
     * error. The static listener is cleared so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        cancelLoadTimer();
        if (webView != null) {
            WebViewUtil.destroyWebView(webView, webViewFl);
        }
        setActionResultListener(null);
    }

    /**
     * Posted to the main thread because callers such as the timer path do not guarantee they are
     * on it.
     */
    private void showWebPage() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            webView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Shows a toast and hides the WebView; no retry view is shown, and the top bar refresh reloads
     * the current URL.
     */
    protected void showErrorPage() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            dismissLoading();
            ToastUtil.showMessageForShort(getString(ResourceUtil.getStringId(this, "bt_browser_error")));
            webView.setVisibility(View.GONE);
        });
    }

    public void finishSelf() {
        this.finish();
    }

    public void showLoading() {
        SDKDialog.showLoading(sdkDialog);
    }

    public void dismissLoading() {
        SDKDialog.dismissLoading(sdkDialog);
    }

    private void openWeb() {
        showLoading();
        // The WebView stays hidden behind the loading dialog until onProgressChanged reaches 100.
        webView.setVisibility(View.GONE);
        LogUtil.p("CustomerV2Activity load url = " + url);
        // The timer starts before loadUrl so even a load that never calls onPageStarted still
        // times out.
        startLoadTimer();
        webView.loadUrl(url);
    }

    /**
     * Builds a system chooser over any openable file, with a gallery pick and (unless the
     * BtParamUtil check is true) a camera capture offered as extra entries.
     */
    private void openFileInput() {
        imageName = System.currentTimeMillis() + ".png";
        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 正常圖片路徑
        Uri fileUri = null;
        // Same Uri choice as openCamera, so a photo taken from the chooser lands at
        // PATH/imageName.
        if (useFileProvider()) {
            fileUri = getUriForFile(this, new File(PATH, imageName));
        }else {
            fileUri = Uri.fromFile(new File(PATH, imageName));
        }
        // 全部类型
        Intent bothIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to Uris whose contents can be opened as a stream.
        bothIntent.addCategory(Intent.CATEGORY_OPENABLE);
        bothIntent.setType("*/*");
        // 图库
        Intent imageIntent = new Intent();
        imageIntent.setType("image/*");
        imageIntent.setAction(Intent.ACTION_PICK);
        imageIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 拍照
        tmpUri = fileUri;
        Intent chooserIntent = Intent.createChooser(bothIntent, "choose");
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 抖音云不支持拍摄，所以这里分开处理
        if (!BtParamUtil.isDouyinCloud(this)) {
            // The camera entry gets grant flags and EXTRA_OUTPUT so it can write the photo to the
            // prepared Uri; the chooser still reports back under REQ_CHOOSE.
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,new Intent[]{imageIntent, mIntent});
        }else {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,new Intent[]{imageIntent});
        }
        // Every option returns under REQ_CHOOSE, where a result with no data uri falls back to
        // tmpUri.
        startActivityForResult(chooserIntent, REQ_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handling is posted to the UI thread because it shows dialogs and may start activities.
        ThreadUtils.runOnUiThread(() -> {
            // 判断权限弹窗是否存在，并处理
            if (permissionHintDialog != null && permissionHintDialog.isShowing()) {
                // The hint shown before the request is dismissed once the system answers.
                permissionHintDialog.dismiss();
            }
            // PermissionHelperUtils sorts the result into granted, denied or permanently denied
            // for the request codes used in this file.
            PermissionHelperUtils.checkPermissionResult(CustomerV2Activity.this, permissions, grantResults,
                    new PermissionHelperUtils.PermissionResultListener() {
                        @Override
                        public void onGranted() {
                            // 处理权限请求成功后的操作
                            if (requestCode == REQ_PERMISSION_CAMERA) {
                                // A grant clears the stored permanent-denial flag so the hint
                                // shows again on a later request, then runs the deferred action.
                                SharedPreferencesUtil.setBoolean(CustomerV2Activity.this, SP_FILE_NAME, SP_KEY_CAMERA_PERMANENTLY_DENIED, false);
                                if (cameraGrantedRunnable != null) {
                                    cameraGrantedRunnable.run();
                                }
                            } else if (requestCode == REQ_PERMISSION_AUDIO) {
                                if (audioGrantedRunnable != null) {
                                    audioGrantedRunnable.run();
                                }
                            } else if (requestCode == REQ_PERMISSION_READ) {
                                SharedPreferencesUtil.setBoolean(CustomerV2Activity.this, SP_FILE_NAME, SP_KEY_STORAGE_PERMANENTLY_DENIED, false);
                                if (readGrantedRunnable != null) {
                                    readGrantedRunnable.run();
                                }
                            }
                        }

                        @Override
                        public void onDenied() {// 处理权限请求被拒绝后的操作
                            // A plain denial answers the page's file callback with null so the
                            // page can try again.
                            onReceiveValue();
                        }

                        @Override
                        public void onPermanentlyDenied() {
                            // 处理权限请求被永久拒绝后的操作
                            onReceiveValue();
                            // The dialog text stays empty for request codes other than camera and
                            // read.
                            String tipsText = "";
                            if (requestCode == REQ_PERMISSION_CAMERA) {
                                tipsText = ResourceUtils.getStringByName(CustomerV2Activity.this, "bt_customer_camera_permission_denied_dialog_text");
                                SharedPreferencesUtil.setBoolean(CustomerV2Activity.this, SP_FILE_NAME, SP_KEY_CAMERA_PERMANENTLY_DENIED, true);
                            } else if (requestCode == REQ_PERMISSION_READ) {
                                tipsText = ResourceUtils.getStringByName(CustomerV2Activity.this, "bt_customer_storage_permission_denied_dialog_text");
                                SharedPreferencesUtil.setBoolean(CustomerV2Activity.this, SP_FILE_NAME, SP_KEY_STORAGE_PERMANENTLY_DENIED, true);
                            }
                            // The right button opens this app's system settings under
                            // REQUEST_CODE_APP_DETAILS; the left button only closes the dialog.
                            BtAlertDialog.showDialog(CustomerV2Activity.this, "提示", tipsText, null,
                                    ResourceUtils.getStringByName(CustomerV2Activity.this, "base_browser_permission_dialog_btn_left_text"), null,
                                    ResourceUtils.getStringByName(CustomerV2Activity.this, "base_browser_permission_dialog_btn_right_text"),
                                    view -> BtAlertDialog.hideDialog(), null,
                                    view -> {
                                        BtAlertDialog.hideDialog();
                                        PermissionUtils.launcherAppDetailsSettings(CustomerV2Activity.this, REQUEST_CODE_APP_DETAILS, getPackageName());
                                    }, true, true, null);
                        }
                    });
            // Code 10000 is the media request started in onPermissionRequest; grantResults follows
            // the order asked, audio then camera, and both must be granted. The request is cleared
            // either way.
            if (requestCode == 10000 && mPermissionRequest != null) {
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mPermissionRequest.grant(mPermissionRequest.getResources());
                } else {
                    Toast.makeText(CustomerV2Activity.this, "没有权限", Toast.LENGTH_SHORT).show();
                }
                mPermissionRequest = null;
            }
        });
    }

    /**
     * Every branch except the settings return ends by answering mUploadMessageArray once, with a
     * file, null or the video Uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning from app settings answers nothing, as onPermanentlyDenied already answered the
        // callback with null.
        if (REQUEST_CODE_APP_DETAILS == requestCode) {
            return;
        }
        LogUtil.p("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // A successful result with data is handled by request code; a result without data, or a
        // cancel, falls through to the tmpUri and null branches below.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == REQ_CAMERA) { // 拍照返回
                // The photo is found by rebuilding PATH/imageName; handleFile answers null if the
                // camera did not write that file.
                File file = new File(PATH, imageName);
                handleFile(file);
            } else if (requestCode == REQ_CHOOSE) { //拍摄/相册选取返回
                // Gallery and document picks return a data Uri; the camera entry of the chooser
                // may not, so tmpUri is used then.
                Uri uri = intent.getData();
                if (uri == null) {
                    if (tmpUri != null) {
                        uri = tmpUri;
                    }
                }
                // PathUtils turns the Uri into an absolute path; an empty result is treated as an
                // unreadable file and answered with null.
                String filePathName = PathUtils.getFileAbsolutePath(this, uri);
                if (TextUtils.isEmpty(filePathName)) { // 无法识别的文件
                    onReceiveValue();
                } else {
                    File file = new File(filePathName);
                    handleFile(file);
                }
                // Cleared after use so a later result cannot pick up a stale camera target.
                if (tmpUri != null) { // 用完重置
                    tmpUri = null;
                }
            } else if (requestCode == VIDEO_REQUEST) {
                // The recorded video's Uri goes back unchanged, with no path lookup.
                if (null == mUploadMessageArray)
                    return;
                Uri result = intent.getData();
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                    mUploadMessageArray = null;
                }
            }
        } else if (tmpUri != null) {
            // Covers a camera that returned no data: if PATH/imageName resolves to a real file it
            // is sent, else the request counts as cancelled. For example, a cancelled capture
            // leaves no file, so handleFile answers null.
            String filePathName = PathUtils.getFileAbsolutePath(this, tmpUri);
            if (TextUtils.isEmpty(filePathName)) { // 取消
                onReceiveValue();
            } else {
                File file = new File(filePathName);
                handleFile(file);
            }
            // Cleared on this path too so the next result starts fresh.
            tmpUri = null;
        } else {
            // Cancelled or failed result with no camera target: the page gets null.
            onReceiveValue();
        }
    }

    /**
     * Sends a file Uri only when the path is an existing regular file; a missing file or a
     * directory answers null so the page stops waiting.
     */
    private void handleFile(File file) {
        // With no pending callback there is nothing to answer, so the file is dropped.
        if (file.isFile()) {
            if (null == mUploadMessageArray) {
                return;
            }
            Uri[] result = {Uri.fromFile(file)};
            mUploadMessageArray.onReceiveValue(result);
            mUploadMessageArray = null;
        } else {
            onReceiveValue();
        }
    }

    private void onReceiveValue() {
        // 取消或失败的情况下回调
        if (mUploadMessageArray != null) {
            // Null tells the WebView the choice was cancelled; clearing the field keeps the same
            // callback from being answered twice.
            mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = null;
        }
    }

    /**
     * Static accessors for the shared listener; setting null, as onDestroy does, leaves later
     * getAction calls unanswered.
     */
    public static ActionResultListener getActionResultListener() {
        return getActionResultListener;
    }

    public static void setActionResultListener(ActionResultListener webActionResultListener) {
        getActionResultListener = webActionResultListener;
    }

    /**
     * Android 7.0 及以上使用 FileProvider 生成图片 uri
     *
     * @return
     */
    public boolean useFileProvider() {
        // API 24 (Android 7.0) is the boundary where openCamera and openFileInput switch from file
        // Uris to FileProvider Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }
}
