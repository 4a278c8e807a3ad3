// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog), which no registry serves.
// It keeps the init config and records every event it is given, in order; flush() marks them sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {
    private static final AppLog INSTANCE = new AppLog();
    private static final List<String[]> events = new ArrayList<>();
    private static InitConfig config;
    private static boolean encryptAndCompress = true;
    private static int flushedCount;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    /** Records one event, {name, params JSON}; dropped until init has run, as the SDK does. */
    public static synchronized void onEventV3(String event, JSONObject params) {
        if (config == null) {
            return;
        }
        events.add(new String[]{event, params.toString()});
        if (config.isLogEnable() && config.getLogger() != null) {
            config.getLogger().log("event " + event + " " + params, null);
        }
    }

    public static synchronized void flush() {
        flushedCount = events.size();
    }

    public static synchronized List<String[]> sentEvents() {
        return new ArrayList<>(events.subList(0, flushedCount));
    }

    public static synchronized void clear() {
        events.clear();
        flushedCount = 0;
    }
}
