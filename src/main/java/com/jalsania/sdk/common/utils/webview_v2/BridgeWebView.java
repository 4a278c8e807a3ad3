/*
 * A WebView that wires a JavaScript bridge, settings and web/chrome clients from a builder, then
 * dispatches page-originated actions either to built-in handlers or to an outside ActionListener.
 * The builder's private constructor calls init. Init fills in a default interface, settings and
 * clients for any left null, and registers the interface under "nativeBridge" with this view as
 * its listener. Built-in actions cover version queries, page/close/back hooks to a
 * SubTargetListener, toasts and opening links externally; everything else is forwarded. Replies go
 * back to the page through callBackJs or callBackJsByLoadUrl on the UI thread, and an optional
 * blank-screen monitor snapshots the view after a page finishes and reports normal, white or error
 * through a callback.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalsania.sdk.common.utils.SafeUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.log.LogUtils;
import com.jalsania.sdk.common.utils.webview.JavascriptCallback;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;
import com.jalsania.sdk.common.utils.webview_v2.setting.BridgeWebSettings;
import com.jalsania.sdk.common.utils.webview_v2.setting.DefaultBridgeWebSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * @Description : 自定义webview桥接
 */
public class BridgeWebView extends LollipopFixedWebView implements ActionListener {
    private DefaultBridgeWebViewClient mWebViewClient;
    private DefaultBridgeWebChromeClient mWebChromeClient;
    private Activity activity;
    private ActionListener actionListener;
    private BaseJavascriptInterface javascriptInterface;
    private BridgeWebSettings webSettings;
    /**
     * Copied from the builder in init; the builder defaults it to true, while a view that never
     * runs init keeps false.
     */
    private boolean isInterceptUnKnowUrl;//是否拦截处理不了的跳转

    private boolean disableHardWare;//是否关闭硬件加速，默认开启

    /**
     * The public constructors do not call init, so a view made through them (for example from a
     * layout) has no bridge, settings or clients until init is called with a builder.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Used only by BridgeWebViewBuilder.build; the builder's activity becomes the view's context,
     * and init then applies the rest of the builder's values.
     */
    private BridgeWebView(BridgeWebViewBuilder builder) {
        super(builder.activity);
        init(builder);
    }


    private SubTargetListener targetListener;

    /**
     * 白屏监测
     */
    private boolean whiteScreenCheckEnable = false;// 是否开启白屏监测，默认关闭

    private WhiteMonitorCallback whiteMonitorCallback;//白屏检测三态回调：正常/异常/检测出错

    /**
     * Order matters: the interface gets this view as its listener before it is registered,
     * settings are applied before any client is attached, and the web view client receives the
     * activity and intercept flag before it is installed.
     */
    public void init(BridgeWebViewBuilder builder) {
        this.disableHardWare = builder.disableHardWare;
        this.activity = builder.activity;
        this.actionListener = builder.actionListener;
        this.targetListener = builder.targetListener;
        this.javascriptInterface = builder.javascriptInterface;
        this.webSettings = builder.webSettings;
        this.mWebViewClient = builder.webViewClient;
        this.mWebChromeClient = builder.webChromeClient;
        this.isInterceptUnKnowUrl = builder.isInterceptUnKnowUrl;
        this.whiteScreenCheckEnable = builder.whiteScreenCheckEnable;
        this.whiteMonitorCallback = builder.whiteMonitorCallback;
        // A missing interface, settings object or client is replaced with the library default, so
        // after init none of these four fields is null.
        if (javascriptInterface == null) {
            javascriptInterface = BaseJavascriptInterface.create();
        }
        javascriptInterface.setActionListener(this);
        // Exposes the interface object to page scripts under the global name nativeBridge.
        this.addJavascriptInterface(javascriptInterface, "nativeBridge");
        if (webSettings == null) {
            webSettings = DefaultBridgeWebSettings.create();
        }
        webSettings.toSetting(this);
        if (mWebViewClient == null) {
            mWebViewClient = DefaultBridgeWebViewClient.create();
        }
        mWebViewClient.setWeakReference(activity);
        mWebViewClient.setIsInterceptUnKnowUrl(isInterceptUnKnowUrl);
        this.setWebViewClient(mWebViewClient);

        if (mWebChromeClient == null) {
            mWebChromeClient = DefaultBridgeWebChromeClient.create();
        }
        this.setWebChromeClient(mWebChromeClient);

        // Acts only when the builder asked for it; with the flag false the layer type is left as
        // the platform default.
        if (disableHardWare) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

    }

    /**
     * 页面加载完成时检查白屏，延迟 3 秒后在单线程中执行检测。
     */
    public void onPageFinishedCheckWhite(final String url) {
        // Disabled by default, so nothing is scheduled unless the builder enabled it.
        if (!whiteScreenCheckEnable) {
            return;
        }
        // Replacing currentRunnable debounces checks: a runnable from an earlier page load sees it
        // is no longer current at its next check and stops, so only the newest load is measured.
        currentRunnable = new BlankMonitorRunnable(this, url);
        // The 3000 ms delay gives the page time to render before its pixels are sampled.
        ThreadUtils.runOnSingleThreadDelay(currentRunnable, 3000);
    }

    public void onPageStarted(String url) {
        // 页面开始加载，无需处理
    }

    /**
     * Written on the caller's thread and read on the monitor thread, hence volatile; comparing
     * identity against this field is how stale checks are discarded.
     */
    private volatile BlankMonitorRunnable currentRunnable;

    // 白屏检测 Runnable
    private static class BlankMonitorRunnable implements Runnable {
        private String url;
        private final WeakReference<BridgeWebView> webViewRef;

        BlankMonitorRunnable(BridgeWebView webView, String url) {
            this.webViewRef = new WeakReference<>(webView);
            this.url = url;
        }

        @Override
        public void run() {
            BridgeWebView webView = webViewRef.get();
            if (webView == null) return;
            if (!(this == webView.getCurrentRunnable())) {
                LogUtils.d("还有未处理的检测任务，防抖丢弃1");
                return;
            }
            int viewWidth = webView.getWidth();
            int viewHeight = webView.getHeight();

            // Before layout, getWidth and getHeight are 0, so measured sizes are tried next; if
            // those are also non-positive the check is skipped with no callback.
            if (viewWidth == 0 || viewHeight == 0) {
                viewWidth = webView.getMeasuredWidth();
                viewHeight = webView.getMeasuredHeight();
            }
            if (viewWidth <= 0 || viewHeight <= 0) {
                LogUtils.d("WebView 尺寸无效，跳过检测");
                return;
            }
            // The snapshot is drawn at one third of each side to cut the pixel count; a 1080x1920
            // view gives a 360x640 bitmap, or 230400 pixels.
            int scaleWidth = viewWidth / 3;
            int scaleHeight = viewHeight / 3;
            Bitmap bitmap = null;
            boolean whiteScreen = false;
            boolean isCheckError = false;
            // Only checkCompleted lets onNormal fire in finally, so every early return below ends
            // with no callback at all.
            boolean checkCompleted = false;
            long checkTime = System.currentTimeMillis();
            try {
                // Currency is re-checked before each costly step (allocation, drawing, counting)
                // because a newer page load may have replaced this runnable in the meantime.
                if (!(this == webView.getCurrentRunnable())) {
                    LogUtils.d("还有未处理的检测任务，防抖丢弃-创建前");
                    return;
                }
                bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float scaleX = scaleWidth * 1.0f / webView.getWidth();
                float scaleY = scaleHeight * 1.0f / webView.getHeight();
                canvas.scale(scaleX, scaleY);
                if (!(this == webView.getCurrentRunnable())) {
                    LogUtils.d("还有未处理的检测任务，防抖丢弃-准备绘制");
                    return;
                }
                // destroy sets isDestroy before the real teardown, so these checks avoid drawing
                // or reporting for a destroyed view.
                if (webView.isDestroy()) {
                    LogUtils.d("isDestroy draw before");
                    return;
                }
                // draw must run on the UI thread, so the monitor thread posts it there and blocks
                // on the latch until it finishes; any exception is carried back in the one-element
                // array and rethrown so the catch below reports it.
                final Exception[] drawError = new Exception[1];
                final CountDownLatch drawLatch = new CountDownLatch(1);
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        // Destruction is checked again on the UI thread because it may have
                        // happened while the task was queued; the destroyed check after the wait
                        // then ends the run.
                        if (!webView.isDestroy()) {
                            webView.draw(canvas);
                        }
                    } catch (Exception drawException) {
                        drawError[0] = drawException;
                    } finally {
                        drawLatch.countDown();
                    }
                });
                drawLatch.await();
                if (drawError[0] != null) {
                    throw drawError[0];
                }
                if (!(this == webView.getCurrentRunnable())) {
                    LogUtils.d("还有未处理的检测任务，防抖丢弃-绘制完成");
                    return;
                }
                if (webView.isDestroy()) {
                    LogUtils.d("isDestroy draw after");
                    return;
                }

                // Counts only pixels exactly equal to opaque white; near-white or transparent
                // pixels count as content.
                int whiteCount = 0;
                int totalPixels = scaleWidth * scaleHeight;
                int color;
                for (int x = 0; x < scaleWidth; x++) {
                    for (int y = 0; y < scaleHeight; y++) {
                        color = bitmap.getPixel(x, y);
                        if (color == Color.WHITE) {
                            whiteCount++;
                        }
                    }
                }
                float whiteScreenPercentage = whiteCount * 100.0f / totalPixels;
                LogUtils.d("BlankMonitorRunnable percentage = " + whiteScreenPercentage);
                if (!(this == webView.getCurrentRunnable())) {
                    LogUtils.d("还有未处理的检测任务，防抖丢弃-统计完成");
                    return;
                }
                if (webView.isDestroy()) {
                    LogUtils.d("isDestroy draw percentage");
                    return;
                }
                checkCompleted = true;
                // The threshold leaves almost no room for content: with 230400 pixels, a white
                // share above 99.9% means at most 230 non-white pixels.
                if (whiteScreenPercentage > 99.9f) {
                    whiteScreen = true;
                    if (webView != null && webView.getWhiteMonitorCallback() != null) {
                        // Callbacks are posted to the view so listeners run on the UI thread
                        // rather than on the monitor thread.
                        webView.post(() -> webView.getWhiteMonitorCallback().onWhite(url));
                    }
                }
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
                isCheckError = true;
                if (webView != null && webView.getWhiteMonitorCallback() != null) {
                    webView.post(() -> webView.getWhiteMonitorCallback().onCheckError(url, e));
                }
            } finally {
                // The bitmap is recycled on every exit path, including the early returns inside
                // the try.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                LogUtils.d("BlankMonitorRunnable耗时" + (System.currentTimeMillis() - checkTime) + "ms");
                // onNormal fires only when the count finished, the page was not judged white and
                // no error was caught.
                if (checkCompleted && !whiteScreen && !isCheckError && webView != null && webView.getWhiteMonitorCallback() != null) {
                    webView.post(() -> webView.getWhiteMonitorCallback().onNormal(url));
                }
            }
        }


        private void saveBitmapWithTimestamp(Bitmap bitmapToSave) {
            if (bitmapToSave == null) return;

            // 生成带时间戳的文件名
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
            String savedFileName = "webview_snapshot_" + timestamp + ".png";

            // 获取目标文件路径 (App 的外部私有目录)
            File dir = webViewRef.get().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            File file = new File(dir, savedFileName);
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // 将 Bitmap 压缩并写入文件流，格式为 PNG
                bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                LogUtils.d("截图保存成功：" + file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public BlankMonitorRunnable getCurrentRunnable() {
        return currentRunnable;
    }

    private boolean isDestroy() {
        return isDestroy;
    }

    public WhiteMonitorCallback getWhiteMonitorCallback() {
        return whiteMonitorCallback;
    }

    /**
     * Nothing is handled locally for goAction; it is forwarded unchanged, or dropped when no
     * listener is set.
     */
    @Override
    public void goAction(String action, String cb, Map<String, Object> params) {
        if (actionListener != null) {
            actionListener.goAction(action, cb, params);
        }
    }

    @Override
    public void getAction(String action, String cb, Map<String, Object> params) {
        // getVersion is answered here through loadUrl; without an interface it falls through to
        // the listener like any other action.
        if ("getVersion".equalsIgnoreCase(action)) {
            if (javascriptInterface != null) {
                callBackJsByLoadUrl(cb, javascriptInterface.getVersion());
                return;
            }
        }
        if (actionListener != null) {
            actionListener.getAction(action, cb, params);
        }
    }

    @Override
    public void postAction(String action, String cb, Map<String, Object> params) {
        // page is consumed here even without a targetListener, so it never reaches actionListener;
        // missing isEnd and backCb default to false and an empty string.
        if ("page".equalsIgnoreCase(action)) {
            if (targetListener != null) {
                boolean isEnd = SafeUtils.safeGetValue(params, "isEnd", false);
                String backCb = SafeUtils.safeGetValue(params, "backCb", "");
                targetListener.pageCall(isEnd, backCb);
            }
            return;
        }
        if (actionListener != null) {
            actionListener.postAction(action, cb, params);
        }
    }

    @Override
    public void callAction(String action, String cb, Map<String, Object> params) {
        final String content;
        // toast, back, openLink and close are matched case-insensitively and handled locally; any
        // other action goes to actionListener.
        if ("toast".equalsIgnoreCase(action)) {
            content = SafeUtils.safeGetValue(params, "content", "");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
                }
            });
        } else if ("back".equalsIgnoreCase(action)) {
            handleBack(cb, params);
        } else if ("openLink".equalsIgnoreCase(action)) {
            content = SafeUtils.safeGetValue(params, "url", "");
            openLink(content, cb);
        } else if ("close".equalsIgnoreCase(action)) {
            if (targetListener != null) {
                targetListener.closeWebView();
            }
        } else {
            if (actionListener != null) {
                actionListener.callAction(action, cb, params);
            }
        }
    }

    /**
     * Runs on the UI thread, where WebView methods must be called; the target listener may consume
     * the back request, otherwise the view goes back one page if it has history and does nothing
     * if not.
     */
    private void handleBack(final String cb, final Map<String, Object> params) {
        ThreadUtils.runOnUiThread(() -> {
            if (targetListener != null && targetListener.interceptBack(cb, params)) {
                return;
            }
            if (BridgeWebView.this.canGoBack()) {
                BridgeWebView.this.goBack();
            }
        });
    }

    /**
     * The page receives {"result":true} or {"result":false} only when it supplied a callback name;
     * true means the intent was started, not that a browser showed the page.
     */
    private void openLink(final String url, final String cb) {
        ThreadUtils.runOnUiThread(() -> {
            boolean result = launchExternalUrl(url);
            if (!TextUtils.isEmpty(cb)) {
                callBackJsByLoadUrl(cb, "{\"result\":" + result + "}");
            }
        });
    }

    /**
     * 使用外部浏览器打开url
     *
     * @param url 原始url
     */
    public void openUrlByExternal(final String url) {
        // Same launch as openLink, but the success flag is discarded and the page gets no reply.
        ThreadUtils.runOnUiThread(() -> launchExternalUrl(url));
    }

    /**
     * 实际使用外部浏览器打开 url（含 context 类型校验及 URL 编码处理）
     *
     * @param url 原始 url
     * @return 是否成功发出 openUrl Intent
     */
    private boolean launchExternalUrl(final String url) {
        // Prefers the builder's activity and falls back to the view's context when that is an
        // Activity; with neither, nothing is launched and false is returned.
        Activity activity = this.activity != null ? this.activity
                : getContext() instanceof Activity ? (Activity) getContext() : null;
        if (activity == null) {
            Log.e("btCommonWebView-v2", "openUrlByExternal requires an Activity context");
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            Log.e("btCommonWebView-v2", "openUrlByExternal url is empty");
            return false;
        }
        try {
            // Before decoding, a % not followed by two hex digits becomes %25 and every + becomes
            // %2B, so URLDecoder neither throws on a bad escape nor turns + into a space; for
            // example a%zz+b stays a%zz+b, while a%20b decodes to a b.
            String afterEncodeUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
            afterEncodeUrl = URLDecoder.decode(afterEncodeUrl, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(afterEncodeUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With no explicit component or selector, the system picks the handler from the
            // action, the data and the browsable category.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("btCommonWebView-v2", "openUrlByExternal error msg = " + e.getMessage(), e);
            return false;
        }
    }


    /**
     * 如果主调方 webView 处理的回调中异常率高建议使用 callBackJsByLoadUrl
     * 否则建议使用该方法
     *
     * @param cb   回调
     * @param json json 数据
     */
    public void callBackJs(final String cb, final String json) {
        // An empty callback name means the page wants no reply, so nothing is sent.
        if (TextUtils.isEmpty(cb)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script is built and run on the UI thread through evaluateJavascript; its result
            // is ignored since the value callback is null.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String js = JavascriptCallback.buildScript(cb, json);
                    Log.d("btCommonWebView", "callBackJs js = " + js);
                    BridgeWebView.this.evaluateJavascript(js, null);
                }
            });
        }
    }

    private boolean isDestroy;

    @Override
    public void destroy() {
        // The flag is set before the real teardown so a running blank-screen check sees it and
        // stops drawing or reporting.
        isDestroy = true;
        super.destroy();
    }

    /**
     * 通过 loadUrl 回调 js
     *
     * @param cb   回调
     * @param json json 数据
     */
    public void callBackJsByLoadUrl(final String cb, final String json) {
        if (TextUtils.isEmpty(cb)) {
            return;
        }
        // Sends the same script as callBackJs, but runs it by loading it as a URL on the UI
        // thread, with no platform version check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String js = JavascriptCallback.buildScript(cb, json);
                Log.d("btCommonWebView", "callBackJs js = " + js);
                BridgeWebView.this.loadUrl(js);
            }
        });
    }

    /**
     * Each setter stores one value and returns the builder for chaining; the interface, settings
     * and clients left null are replaced by defaults in init, while the activity, listeners and
     * white-screen callback stay null.
     */
    public static class BridgeWebViewBuilder {
        private boolean disableHardWare;
        private Activity activity;
        private ActionListener actionListener;
        private BaseJavascriptInterface javascriptInterface;
        private BridgeWebSettings webSettings;
        private DefaultBridgeWebViewClient webViewClient;
        private DefaultBridgeWebChromeClient webChromeClient;
        /**
         * Defaults to true here, unlike the view's own field, so a built view passes true to its
         * web view client unless told otherwise.
         */
        private boolean isInterceptUnKnowUrl = true;//是否拦截处理不了的跳转
        private SubTargetListener targetListener;

        /**
         * 是否关闭硬件加速 默认开启
         *
         * @param disableHardWare 是否关闭硬件加速
         * @return BridgeWebViewBuilder
         */
        public BridgeWebViewBuilder disableHardWare(boolean disableHardWare) {
            this.disableHardWare = disableHardWare;
            return this;
        }

        private WhiteMonitorCallback whiteMonitorCallback;//白屏检测三态回调：正常/异常/检测出错

        /**
         * The callback is used only when whiteScreenCheckEnable is also set to true.
         */
        public BridgeWebViewBuilder whiteMonitorCallback(WhiteMonitorCallback whiteMonitorCallback) {
            this.whiteMonitorCallback = whiteMonitorCallback;
            return this;
        }

        private boolean whiteScreenCheckEnable = false;// 是否开启白屏监测，默认关闭

        public BridgeWebViewBuilder whiteScreenCheckEnable(boolean whiteScreenCheckEnable) {
            this.whiteScreenCheckEnable = whiteScreenCheckEnable;
            return this;
        }

        public BridgeWebViewBuilder webSettings(BridgeWebSettings webSettings) {
            this.webSettings = webSettings;
            return this;
        }

        public BridgeWebViewBuilder webViewClient(DefaultBridgeWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public BridgeWebViewBuilder webChromeClient(DefaultBridgeWebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public BridgeWebViewBuilder interceptUnKnowUrl(boolean interceptUnKnowUrl) {
            this.isInterceptUnKnowUrl = interceptUnKnowUrl;
            return this;
        }

        public BridgeWebViewBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public BridgeWebViewBuilder actionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public BridgeWebViewBuilder targetListener(SubTargetListener targetListener) {
            this.targetListener = targetListener;
            return this;
        }

        public BridgeWebViewBuilder javascriptInterface(BaseJavascriptInterface javascriptInterface) {
            this.javascriptInterface = javascriptInterface;
            return this;
        }


        /**
         * 创建 BridgeWebView 实例
         */
        public BridgeWebView build() {
            // 这里调用 BridgeWebView 的私有构造函数
            return new BridgeWebView(this);
        }
    }
}
