/*
 * Immutable value of one payment outcome. BtSdkManager.btPayResult reads its success flag and pay
 * type, and logs it through toString.
 */
package com.garvobex.onesdk.yd.pay.model;

/**
 * 支付结果：code 0 成功，-35 取消，-36 失败；payType 3 为微信支付。
 */
public class PayResult {

    private final boolean success;
    private final String msg;
    private final int code;
    private final int payType;

    /**
     * success is stored apart from code, so nothing here ties it to code 0; callers set both
     * consistently.
     */
    public PayResult(boolean success, String msg, int code, int payType) {
        this.success = success;
        this.msg = msg;
        this.code = code;
        this.payType = payType;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public int getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "PayResult{success=" + success + ", msg='" + msg + "', code=" + code + ", payType=" + payType + "}";
    }
}
