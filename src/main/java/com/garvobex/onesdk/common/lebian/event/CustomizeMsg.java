/*
 * Pairs a message id with its payload, which is itself a JSON string.
 */
package com.garvobex.onesdk.common.lebian.event;

/**
 * 发给乐变宿主的自定义消息，Gson 序列化后发送。
 */
public class CustomizeMsg {
    public String id;
    public String jsonData;

    public CustomizeMsg(String id, String jsonData) {
        this.id = id;
        this.jsonData = jsonData;
    }
}
