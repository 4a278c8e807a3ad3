/*
 * Wraps each payment result in a JalsaniaYDPaymentResultEvent and posts it on the OnePluginBus
 * through one shared instance. It keeps no state between calls, so each result is posted on its
 * own.
 */
package com.garvobex.onesdk.yd;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.event.payment.JalsaniaYDPaymentResultEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.yd.pay.model.PayResult;

/**
 * 游点（自有支付）结果入口：微信等支付页把结果交到这里，再以 JalsaniaYDPaymentResultEvent 发到总线。
 */
public class BtSdkManager {

    private static final BtSdkManager INSTANCE = new BtSdkManager();

    private BtSdkManager() {
    }

    public static BtSdkManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void btPayResult(PayResult payResult) {
        LogUtil.p("btPayResult " + payResult);
        JalsaniaYDPaymentResultEvent event = new JalsaniaYDPaymentResultEvent();
        // payResult must not be null: only the log line before this tolerates it.
        event.setSuccess(payResult.isSuccess());
        // The numeric pay type goes out as text, so a WeChat result (payType 3) is posted with
        // purchase way "3".
        event.setPurchaseWay(String.valueOf(payResult.getPayType()));
        OnePluginBus.INSTANCE.post(event);
    }
}
