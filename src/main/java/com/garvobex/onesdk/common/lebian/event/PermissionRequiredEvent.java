/*
 * Tells whether the phone-state and write-storage permissions were granted; both flags are set
 * once, in the constructor.
 */
package com.garvobex.onesdk.common.lebian.event;

/**
 * 权限申请结果，作为 CustomizeMsg 的 jsonData 发给乐变宿主。
 */
public class PermissionRequiredEvent {
    public boolean phoneStateGranted;
    public boolean writeStorageGranted;

    public PermissionRequiredEvent(boolean phoneStateGranted, boolean writeStorageGranted) {
        this.phoneStateGranted = phoneStateGranted;
        this.writeStorageGranted = writeStorageGranted;
    }
}
