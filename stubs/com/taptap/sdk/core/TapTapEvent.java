/*
 * Stand-in for the TapTap SDK's TapDB reporting (com.taptap.sdk.core.TapTapEvent). TapDB's
 * analytics service is not rebuilt: once TapTapSdk is initialised with TapTapEventOptions, each
 * report is kept, in order, in an in-process log (loggedEvents()); before that, reports are dropped.
 */
package com.taptap.sdk.core;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class TapTapEvent {
    private static final String TAG = "TapTapEvent";
    private static final List<String> events = new ArrayList<>();

    private TapTapEvent() {
    }

    public static void setUserId(String userId, JSONObject properties) {
        log("setUserId userId=" + userId + " properties=" + properties);
    }

    public static void clearUser() {
        log("clearUser");
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        log(event.toString());
    }

    public static void setOAID(String oaid) {
        log("setOAID oaid=" + oaid);
    }

    public static void logDeviceLoginEvent() {
        log("deviceLogin");
    }

    public static synchronized List<String> loggedEvents() {
        return new ArrayList<>(events);
    }

    private static synchronized void log(String event) {
        if (TapTapSdk.getEventOptions() == null) {
            Log.w(TAG, "TapDB is not initialised, dropped: " + event);
            return;
        }
        Log.i(TAG, event);
        events.add(event);
    }
}
