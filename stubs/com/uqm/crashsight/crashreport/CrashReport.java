/*
 * Stand-in for the CrashSight crash-report SDK (com.uqm.crashsight), which no registry serves.
 * It sends nothing: it keeps its settings and the reports handed to it in memory, and logs them.
 */
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashSightStub";

    static String serverUrl;
    static String appId;
    static String userId;
    static String userSceneTag;
    static boolean catchMultiSignal;
    static UserStrategy strategy;
    static final Map<String, String> userData = new HashMap<>();
    /** Every report handed over, as the map of its fields; also the user data at that moment. */
    static final List<Map<String, String>> reports = new ArrayList<>();

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int errorType, String eventName, String message, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int errorType, String eventName, String message, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Only records the id and strategy and logs them; unlike the CrashSight SDK, it installs no
     * crash handler, so uncaught crashes are not captured and only reports passed to
     * postCatchedException or postException reach the list.
     */
    public static void initCrashReport(Context context, String id, boolean debuggable, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        Log.i(TAG, "init appId=" + id + ", server=" + serverUrl + ", debuggable=" + debuggable);
    }

    public static void setCatchMultiSignal(boolean enable) {
        catchMultiSignal = enable;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserSceneTagStr(String tag, boolean reportNow) {
        userSceneTag = tag;
    }

    public static void postCatchedException(Throwable throwable) {
        postException(0, throwable.getClass().getName(), String.valueOf(throwable.getMessage()),
                Log.getStackTraceString(throwable), null);
    }

    public static void postException(int category, String name, String message, String stack, Map<String, String> extra) {
        Map<String, String> report = null;
        if (strategy != null && strategy.callback != null) {
            report = strategy.callback.onCrashHandleStart(category, name, message, stack);
        }
        if (report == null) {
            report = new HashMap<>();
            report.put("errorType", name);
            report.put("errorMessage", message);
        }
        if (extra != null) {
            report.putAll(extra);
        }
        report.putAll(userData);
        synchronized (reports) {
            reports.add(report);
        }
        Log.w(TAG, "report " + report);
    }

    /** The reports handed over so far. */
    public static List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void testJavaCrash() {
        throw new RuntimeException("CrashSight test java crash");
    }

    public static void testANRCrash() {
        try {
            Thread.sleep(10_000);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Throws a Java RuntimeException on the calling thread, unlike the SDK, whose native test
     * crash faults in native code.
     */
    public static void testNativeCrash() {
        throw new RuntimeException("CrashSight test native crash");
    }

    public static void testOomCrash() {
        throw new OutOfMemoryError("CrashSight test oom crash");
    }
}
