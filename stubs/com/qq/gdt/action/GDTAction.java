// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action), which no registry serves.
// It checks init, then records every action it is given as {type, params JSON, user id}.
package com.qq.gdt.action;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GDTAction {
    /**
     * Actions stay in this in-memory list only. The real SDK reports user actions to its service,
     * and has no loggedActions or clear.
     */
    private static final List<String[]> actions = new ArrayList<>();
    private static String userActionSetId;
    private static boolean started;
    private static String userUniqueId;

    private GDTAction() {
    }

    public static void init(Context context, String actionSetId, String secretKey, String channelId) {
        if (context == null || TextUtils.isEmpty(actionSetId) || TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("context, actionSetId and secretKey are required");
        }
        userActionSetId = actionSetId;
    }

    public static void start() {
        if (userActionSetId == null) {
            throw new IllegalStateException("init not called");
        }
        started = true;
    }

    public static void logAction(String type) {
        logAction(type, new JSONObject());
    }

    public static synchronized void logAction(String type, JSONObject params) {
        if (!started) {
            throw new IllegalStateException("start not called");
        }
        actions.add(new String[]{type, params == null ? "{}" : params.toString(), userUniqueId});
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    public static synchronized List<String[]> loggedActions() {
        return new ArrayList<>(actions);
    }

    public static synchronized void clear() {
        actions.clear();
    }
}
