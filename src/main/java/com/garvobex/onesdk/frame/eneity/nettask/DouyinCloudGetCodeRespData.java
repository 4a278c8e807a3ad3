/*
 * Answer to a cloud game code request, read through getters: status code, message and the payload.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * code 0 is success.
 */
public class DouyinCloudGetCodeRespData {
    private int code;
    private String message;
    private DouyinCloudGetCodeRespInData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DouyinCloudGetCodeRespInData getData() {
        return data;
    }

    /**
     * Payload: the issued game code and the SDK open id.
     */
    public static class DouyinCloudGetCodeRespInData {
        public String game_code;
        public String sdk_open_id;
    }
}
