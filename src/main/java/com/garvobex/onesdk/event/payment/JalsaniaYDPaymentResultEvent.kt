/*
 * Mutable payment result holder, marked deprecated; unset fields stay null, and isSuccess stays
 * false.
 */
package com.garvobex.onesdk.event.payment

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 游点支付结果事件
 */
@Deprecated("使用 PaymentSuccessEvent / PaymentFailureEvent 替代")
class JalsaniaYDPaymentResultEvent : Event() {
    var productName: String? = null
    var orderId: String? = null
    var purchaseWay: String? = null
    var isSuccess: Boolean = false
    var money: String? = null
}
