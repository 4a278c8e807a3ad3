/*
 * Names the messages for the Lebian host, each mapped to a fixed string id.
 */
package com.garvobex.onesdk.common.lebian;

/**
 * 发给乐变云端宿主的消息事件
 */
public enum Event {
    PERMISSION_REQUIRED("permissionRequired"),
    START_GAME_BEFORE("startGameBefore");

    public final String id;

    Event(String id) {
        this.id = id;
    }
}
