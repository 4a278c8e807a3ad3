package com.garvobex.onesdk.frame.utils;

/**
 * A permission check asked of the SDK: checkCall receives whether permission is granted.
 */
public abstract class AbsPermissionCheckUtil {

    public String permission;

    public AbsPermissionCheckUtil(String permission) {
        this.permission = permission;
    }

    public abstract void checkCall(boolean granted);
}
