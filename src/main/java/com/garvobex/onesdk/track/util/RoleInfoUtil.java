package com.garvobex.onesdk.track.util;

import android.content.Context;

import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * The role the player last entered the game with, kept for tracking in the SharedPreferences file
 * sp_role_info.
 */
public class RoleInfoUtil {

    private static final String SP_ROLE_INFO = "sp_role_info";

    /**
     * Forgets the role of an earlier run: a new start has no role until the game enters one.
     */
    public static void removeRoleInfo() {
        Context context = ContextBaseUtil.getInstance().getContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_ROLE_INFO, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
