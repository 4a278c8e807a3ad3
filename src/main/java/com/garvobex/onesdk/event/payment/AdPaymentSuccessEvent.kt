package com.garvobex.onesdk.event.payment

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 渠道支付成功事件
 */
class AdPaymentSuccessEvent(
    val orderId: String,
    val money: Int,
    val gameGold: String,
    val productName: String,
    val goodsId: String,
    /**
     * 区分哪个平台的支付
     */
    val purchaseWay: String,
    /**
     * 三方的平台ID
     */
    val targetPlatformId: String,
    /**
     * 一号通SDK版本号
     */
    val frameSdkVersion: String,
    /**
     * 当前登录用户的渠道值
     */
    val mediaId: Int,
    /**
     * 事件标识
     */
    val eventTraceId: String,
    /**
     * 行为标识
     */
    val behaviorCode: String
) : Event()
