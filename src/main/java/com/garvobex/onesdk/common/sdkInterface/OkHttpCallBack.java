package com.garvobex.onesdk.common.sdkInterface;

/**
 * Result of an OkHttpUtil request: the parsed body, or an error code with its message.
 */
public interface OkHttpCallBack<T> {

    void onResponse(T response);

    void onFailure(int errorCode, String errorMsg);
}
