/*
 * Object exposed to page JavaScript: the page calls postMessage with a JSON string, which is
 * parsed into a map whose "_action", "_target" and "_cb" entries pick and parameterise one of four
 * handlers. Each handler forwards to the ActionListener stored here and does nothing while none is
 * set. Only methods marked @JavascriptInterface are callable from the page, and those calls run on
 * the WebView's bridge thread, not the UI thread. Parsing and dispatch failures are caught and
 * logged, never sent back to the page.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalsania.sdk.common.utils.SafeUtils;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.google.gson.reflect.TypeToken;
import com.jszc.sdk.entity.CustomJsInterface;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 同H5端的约定接口
 * 继承本类必须实现 getExtendVersion 接口，
 * 该版本号与getInterfaceVersion接口版本号一起组成 getVersion。
 */
public abstract class BaseJavascriptInterface implements ActionListener , CustomJsInterface {

    private ActionListener actionListener;

    /**
     * Anonymous subclass with extend version "1", so getVersion() returns "1_1", and bridge
     * version 1.
     */
    public static BaseJavascriptInterface create(){
        BaseJavascriptInterface baseJavascriptInterface = new BaseJavascriptInterface() {
            @Override
            protected String getExtendVersion() {
                return "1";
            }

            @Override
            public int getInternalBridgeVersion() {
                return 1;
            }
        };

        return baseJavascriptInterface;

    }

    public BaseJavascriptInterface() {
    }

    protected ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Without a listener set here, every parsed message is dropped by the forwarding methods.
     */
    protected void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    private String getInterfaceVersion() {
        return "1";
    }

    @Deprecated
    protected abstract String getExtendVersion();

    @Deprecated
    public String getVersion() {
        // Combines the fixed interface version with the subclass part, e.g. "1" and "1" give
        // "1_1".
        return getInterfaceVersion() + "_" + getExtendVersion();
    }

    public int getInternalBridgeVersion() {
        return 1;
    }

    /**
     * Delegates so that subclasses change the reported version by overriding
     * getInternalBridgeVersion, which the page cannot call.
     */
    @JavascriptInterface
    public int getBridgeVersion() {
        return getInternalBridgeVersion();
    }

    /*  msg样例
    {
        "_action": "post",
            "_target": "viewclose",
            "_cb": "whatsup2",
            "jsver": "1.0.0",
            "program": "futures",
            "action": "get/post/call/go",
            "view": "viewclose",
            "data": {

        }
    }
     */
    @JavascriptInterface
    public void postMessage(String msg) {
        Log.d("btCommonWebView-v2", "postMessage msg = " + msg);
        try {
            // The anonymous TypeToken subclass keeps the Map<String, Object> generic type that
            // Gson needs at runtime.
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> map = NumberLiteralGson.get().fromJson(msg, type);
            // Each key is read with "" as the fallback value, so a message without a field passes
            // an empty string onward.
            String action = SafeUtils.safeGetValue(map, "_action", "");
            String target = SafeUtils.safeGetValue(map, "_target", "");
            String cb = SafeUtils.safeGetValue(map, "_cb", "");
            doAction(action, target, cb, map);
        } catch (Throwable exception) {
            exception.printStackTrace();
            Log.e("btCommonWebView-v2", exception.getMessage());
        }
    }

    /**
     * An empty action is logged and skipped. Any value other than the four names matches no case
     * and is ignored with no log.
     */
    private void doAction(String action, String target, String cb, Map<String, Object> map) {
        if (TextUtils.isEmpty(action)) {
            Log.e("btCommonWebView-v2", "postMessage doAction isEmpty");
            return;
        }

        switch (action) {
            case "go":
                goAction(target, cb, map);
                break;
            case "get":
                getAction(target, cb, map);
                break;
            case "call":
                callAction(target, cb, map);
                break;
            case "post":
                postAction(target, cb, map);
                break;
        }
    }

    /**
     * The four forwarding methods are overridable, so a subclass can handle an action itself
     * instead of relying on the stored listener.
     */
    @Override
    public void goAction(String target, String cb, Map<String, Object> map) {
        if (actionListener != null) {
            actionListener.goAction(target, cb, map);
        }
    }

    @Override
    public void getAction(String target, String cb, Map<String, Object> map) {
        if (actionListener != null) {
            actionListener.getAction(target, cb, map);
        }
    }

    @Override
    public void postAction(String target, String cb, Map<String, Object> map) {
        if (actionListener != null) {
            actionListener.postAction(target, cb, map);
        }
    }

    @Override
    public void callAction(String target, String cb, Map<String, Object> map) {
        if (actionListener != null) {
            actionListener.callAction(target, cb, map);
        }
    }
}
