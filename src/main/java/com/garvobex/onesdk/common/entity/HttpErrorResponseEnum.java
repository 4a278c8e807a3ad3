package com.garvobex.onesdk.common.entity;

/**
 * Failure kinds handed to OkHttpCallBack.onFailure: a single failure, or failures repeated on the
 * backup host.
 */
public enum HttpErrorResponseEnum {
    NORMAL(-1, "网络请求失败"),
    REPEATEDLY(-2, "网络请求失败，请检查网络后重试");

    public final int code;
    public final String message;

    HttpErrorResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
