/*
 * Abstract base for handlers of page-to-native actions. Each instance is built from an
 * ActionBuilder carrying the action name, target, callback name, JS SDK version, activity and JS
 * interface. Subclasses implement handle(), and callBackJs() sends a string result back to the
 * page through the callback name on the UI thread.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.webview.JavascriptCallback;

import java.util.Map;

/**
 * 默认js交互action 基类
 */
public abstract class Action {

    public static final String JS_TEMPLATE = "javascript:%1s('%2s')";

    private String action;
    private String target;
    private String callBack;
    private String jsSDKVersion;
    private Activity mActivity;
    private DefaultJsInterface jsInterface;

    /**
     * Values are copied from the builder without checks, so any field left unset on the builder is
     * null here.
     */
    public Action(ActionBuilder builder) {
        this.action = builder.action;
        this.target = builder.target;
        this.callBack = builder.callBack;
        this.jsSDKVersion = builder.jsSDKVersion;
        this.mActivity = builder.mActivity;
        this.jsInterface = builder.jsInterface;
    }

    public abstract void handle(Map<String, Object> data, WebView webView);

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getJsSDKVersion() {
        return jsSDKVersion;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public DefaultJsInterface getJsInterface() {
        return jsInterface;
    }

    /**
     * Sends nothing when no callback name was given. Below KitKat it also stops, because
     * evaluateJavascript was added in that API level. Since the script comes from
     * JavascriptCallback.buildScript, an invalid callback name runs a no-op script instead of the
     * call.
     */
    public void callBackJs(WebView webView, String result) {
        if (TextUtils.isEmpty(getCallBack())) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        final String script = JavascriptCallback.buildScript(getCallBack(), result);
        Log.d("btCommonWebView", "callBackJs js = " + script);
        // WebView methods must be called on the UI thread, and this may be reached from the
        // JavaScript bridge thread.
        ThreadUtils.runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    /**
     * Each setter returns the builder for chaining; fields never set stay null in the built
     * Action.
     */
    public static class ActionBuilder {

        private String action;
        private String target;
        private String callBack;
        private String jsSDKVersion;
        private Activity mActivity;
        private DefaultJsInterface jsInterface;

        public ActionBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public ActionBuilder setTarget(String target) {
            this.target = target;
            return this;
        }

        public ActionBuilder setCallBack(String callBack) {
            this.callBack = callBack;
            return this;
        }

        public ActionBuilder setJsSDKVersion(String jsSDKVersion) {
            this.jsSDKVersion = jsSDKVersion;
            return this;
        }

        public ActionBuilder setActivity(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        public ActionBuilder setJsInterface(DefaultJsInterface jsInterface) {
            this.jsInterface = jsInterface;
            return this;
        }

    }
}
