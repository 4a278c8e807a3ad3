/*
 * Stand-in for the TapTap SDK core (com.taptap.sdk.core.TapTapSdk). There is no TapTap server
 * here: init checks the client id and token locally, keeps the options and reports the result to
 * the registered callbacks (1001 for a missing id or token).
 */
package com.taptap.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TapTapSdk {
    private static final List<TapInitCallback> callbacks = new CopyOnWriteArrayList<>();
    private static volatile Context context;
    private static volatile TapTapSdkOptions options;
    private static volatile TapTapEventOptions eventOptions;

    private TapTapSdk() {
    }

    public static void addInitCallback(TapInitCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void init(Context context, TapTapSdkOptions options) {
        init(context, options, null);
    }

    public static void init(Context context, TapTapSdkOptions options, TapTapEventOptions eventOptions) {
        if (TextUtils.isEmpty(options.getClientId()) || TextUtils.isEmpty(options.getClientToken())) {
            for (TapInitCallback callback : callbacks) {
                callback.onInitFail(1001, "clientId or clientToken is empty");
            }
            return;
        }
        TapTapSdk.context = context.getApplicationContext();
        TapTapSdk.options = options;
        TapTapSdk.eventOptions = eventOptions;
        for (TapInitCallback callback : callbacks) {
            callback.onInitSuccess();
        }
    }

    /** The options of the last successful init, or null before it. */
    public static TapTapSdkOptions getOptions() {
        return options;
    }

    public static TapTapEventOptions getEventOptions() {
        return eventOptions;
    }

    public static Context getContext() {
        return context;
    }
}
