package com.garvobex.onesdk.taptap.core

import com.garvobex.onesdk.common.utils.LogUtil
import com.taptap.sdk.core.TapTapEvent
import com.taptap.sdk.core.TapTapPurchasedEvent
import org.json.JSONObject

/**
 * TapTap 事件上报轻封装，把账号/支付/OAID 透传给 TapTapEvent。
 *
 * 除 setOAID 外，调用前需 TapTapHelper 已初始化且 isTaptapDbEnabled=true，否则直接忽略。
 */
object TapTapDbHelper {

    private const val TAG = "TapTapDbHelper"

    /** 用户昵称 properties key。 */
    private const val PROP_KEY_USER_NAME = "userName"

    /** 统一上报人民币币种。 */
    private const val CURRENCY_CNY = "CNY"

    /**
     * Both flags must be true. Every call except setOAID returns silently until TapTapHelper has
     * finished init with TapDB enabled.
     */
    private fun ready(): Boolean {
        return TapTapHelper.isInit && TapTapHelper.isTaptapDbEnabled
    }

    /**
     * 设置登录用户。
     *
     * @param userId 用户 ID
     * @param userName 用户昵称，放入 properties 上报
     */
    fun setUser(userId: String, userName: String) {
        if (!ready()) return
        LogUtil.p("TapTapDbHelper.setUser: userId=$userId, userName=$userName, LoginType.TapTap")
        val properties = JSONObject()
        // A failed put is only logged, and setUserId still runs with an empty properties object.
        try {
            properties.put(PROP_KEY_USER_NAME, userName)
        } catch (e: Exception) {
            LogUtil.e("$TAG setUser build properties failed", e)
        }
        TapTapEvent.setUserId(userId, properties)
    }

    /** 清除用户。 */
    fun clearUser() {
        if (!ready()) return
        TapTapEvent.clearUser()
    }

    /**
     * 上报充值。
     *
     * @param orderId 订单号
     * @param productName 商品名
     * @param money 金额
     * @param payChannel 支付渠道，透传给 TapTap 支付渠道字段
     */
    fun purchase(orderId: String, productName: String, money: Long, payChannel: String) {
        if (!ready()) return
        LogUtil.p("TapTapDbHelper.onCharge: orderId=$orderId, productName=$productName, money=$money, currencyType=CNY, payment=$payChannel")
        // The currency is always CNY. money is passed through unchanged, with no unit conversion
        // here.
        TapTapEvent.logPurchasedEvent(
            TapTapPurchasedEvent(
                orderId,
                productName,
                money,
                CURRENCY_CNY,
                payChannel,
                JSONObject()
            )
        )
    }

    /**
     * 上报 OAID 并记录设备登录事件。init 完成前收到的 OAID 由 TapTapHelper 缓存，
     * 待初始化成功后再调用本方法。
     */
    fun setOAID(oaid: String) {
        // There is no ready() check, because TapTapHelper calls this only once init has succeeded.
        LogUtil.p("TapTapDbHelper.setOAID: oaid=$oaid")
        LogUtil.p("TapTapDbHelper.setOAID before call TapTapEvent.setOAID")
        TapTapEvent.setOAID(oaid)
        // Device login is logged here because init turns off the SDK's automatic device-login
        // event when TapDB is enabled.
        TapTapEvent.logDeviceLoginEvent()
    }
}
