package com.jalsania.sdk.common.utils.net.model;

/**
 * The envelope of a server answer: code 0 means success, data holds the payload.
 */
public class Result<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
