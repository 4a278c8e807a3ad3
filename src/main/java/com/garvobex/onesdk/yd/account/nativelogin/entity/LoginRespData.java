/*
 * Login reply of the account server, filled by Gson. isSuccess judges it by the code alone.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * 账号服务器登录应答
 */
public class LoginRespData {

    /**
     * Null when the reply has no resultCode object, so callers check it before calling isSuccess.
     */
    private ResultCode resultCode;

    public ResultCode getResultCode() {
        return resultCode;
    }

    public static class ResultCode {
        /** 0 is success. */
        private int code;
        private String msg;

        public boolean isSuccess() {
            return code == 0;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
