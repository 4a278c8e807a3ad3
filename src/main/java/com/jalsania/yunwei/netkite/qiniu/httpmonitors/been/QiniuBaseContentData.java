/*
 * Mutable holder of the event id, event name and game id that QiniuHttpData, QiniuPatchData and
 * QiniuSocketData extend; the accessors do no checks and each field is null until set.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * 事件内容的公共部分：事件编码、事件名与游戏 id
 */
public class QiniuBaseContentData {
    private String eventId;
    private String eventName;
    private String gameId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
