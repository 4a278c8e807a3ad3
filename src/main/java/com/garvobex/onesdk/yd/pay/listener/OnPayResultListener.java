/*
 * Callback pair through which a payment reports its order id or a failure.
 */
package com.garvobex.onesdk.yd.pay.listener;

/**
 * 支付结果回调
 */
public interface OnPayResultListener {

    void onSuccess(String orderId);

    void onFail(String msg, int code);
}
