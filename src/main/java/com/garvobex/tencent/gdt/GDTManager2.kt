/*
 * Wraps the GDTAction SDK in a singleton that reports app, account, payment and role events.
 * logActionInit must succeed first: it sets isInitSuccess, and every other method checks that flag
 * and only logs and returns while it is false. Each event method builds a JSONObject from caller
 * extras plus the device IMEI and Android ID, passes it to GDTAction.logAction under a fixed or
 * given action name, then flattens it into a "key=value," string posted on OnePluginBus. Every
 * method catches its own exceptions and logs them, so callers never see a failure.
 */
package com.garvobex.tencent.gdt

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.garvobex.onesdk.common.utils.DeviceCodeUtil
import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus
import com.garvobex.tencent.gdt.util.BtGdtLog
import com.qq.gdt.action.GDTAction
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object GDTManager2 {
    @JvmStatic
    val TENCENT_AD_IMEI = "sdk_imei"
    @JvmStatic
    val TENCENT_AD_ANDROID = "sdk_androidId"
    @JvmStatic
    val TENCENT_AD_SDKVERSION = "sdk_version"
    /**
     * 是否调用start方法成功
     */
    var isInitSuccess: Boolean = false

    /**
     * Wraps a method label and the flattened report in an OnMethodInvokeEvent and posts it on
     * OnePluginBus. Each event method calls this last, so the bus only hears of events whose
     * GDTAction.logAction call returned without throwing.
     */
    private fun postEvent(method: String, reportData: String) {
        val event = OnMethodInvokeEvent("广点通", method, reportData)
        OnePluginBus.post(event)
    }

    /**
     * 初始化
     * @param context Context上下文
     * @param userActionSetID String 用户行为数据源ID
     * @param appSecretKey String 应用接入标识
     * @param channelId      非必须  合作推广渠道的渠道商家ID
     */
    @JvmStatic
    fun logActionInit(
        context: Context,
        userActionSetID: String?,
        appSecretKey: String?,
        channelId: String?
    ) {
        // Any exception from GDTAction.init or start falls to the catch below, which clears the
        // flag instead of propagating.
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so either missing ID stops init.
            // channelId is not checked and may pass through as null. This early return leaves
            // isInitSuccess unchanged, so a flag set by an earlier successful call stays true.
            if (TextUtils.isEmpty(userActionSetID) || TextUtils.isEmpty(appSecretKey)) {
                BtGdtLog.i("广点通初始化失败，userActionSetID is Empty or appSecretKey is Empty")
                return
            }
            // init runs before start, and the flag below is only set once both have returned.
            GDTAction.init(context, userActionSetID, appSecretKey, channelId)
            GDTAction.start()
            val reportData = "userActionSetID=$userActionSetID" +
                    ",appSecretKey=$appSecretKey" +
                    ",channelId=$channelId"

            this.isInitSuccess = true
            BtGdtLog.i("广点通init userActionSetID=$userActionSetID,channelId=$channelId")
            postEvent("初始化", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通初始化失败，${e.message}")
            // A failed re-init clears a flag set by an earlier success, which disables every event
            // method until init succeeds again.
            this.isInitSuccess = false
        }
    }

    /**
     * GDTAction.logAction("START_APP")
     */
    @JvmStatic
    fun logActionStart() {
        try {
            // Events sent before a successful init are dropped with a log line, not queued.
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通START_APP 应用启动 异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            GDTAction.logAction("START_APP")
            BtGdtLog.i("广点通START_APP 应用启动")
        } catch (e: Exception) {
            BtGdtLog.i("广点通START_APP 应用启动 异常，${e.message}")
        }
    }

    /**
     * GDTAction.logAction("REGISTER")
     */
    @JvmStatic
    fun logActionRegister(
        context: Context, extParamers: Map<String, Any>?
    ) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通注册 异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            val jsonObject = JSONObject()
            // isNullOrEmpty lets the loop use the map as non-null; a null or empty map adds no
            // caller keys.
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    // putOpt skips null values, so map entries whose value is null are not sent; a
                    // later put with the same key replaces the earlier value.
                    jsonObject.putOpt(key, extParamers[key])
                }
            }
            // Written after the extras, so a caller key named is_success is always overridden with
            // true; the same holds for the two device keys below.
            jsonObject.putOpt("is_success", true)
            // If getImei returns null, putOpt omits the key rather than storing null.
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            GDTAction.logAction("REGISTER", jsonObject)
            BtGdtLog.i("广点通注册: $jsonObject")
            // Flattens every JSON key in the object's iteration order with a trailing comma, e.g.
            // {"is_success":true,"sdk_imei":"x"} becomes "is_success=true,sdk_imei=x,".
            var reportData = ""
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("注册", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通注册 异常，${e.message}")
        }
    }

    /**
     * GDTAction.logAction("LOGIN")
     */
    @JvmStatic
    fun logActionLogin(
        context: Context,
        is_success: Boolean,
        userId: String?,
        extParamers: Map<String, Any>?
    ) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通登录异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            // A failed login returns silently without logging, so the is_success written below is
            // always true.
            if (!is_success) return
            val jsonObject = JSONObject()
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    jsonObject.putOpt(key, extParamers[key])
                }
            }
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            // Put after the extras and device IDs, so it overrides any caller value under
            // is_success.
            jsonObject.putOpt("is_success", is_success)
            // The user ID is registered with GDTAction before the LOGIN event is sent, and only
            // when it is non-empty.
            if (!TextUtils.isEmpty(userId)) {
                //设置用户ID
                GDTAction.setUserUniqueId(userId)
            }
            GDTAction.logAction("LOGIN", jsonObject)
            BtGdtLog.i("广点通登录: $jsonObject")
            var reportData = ""
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("登录", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通登录异常，${e.message}")
        }
    }

    /**
     * Detailed purchase overload: maps product and payment arguments onto fixed payload keys and
     * adds tracing fields to the bus report only.
     */
    @JvmStatic
    fun logActionPurchase(
        context: Context,
        productType: String,
        productName: String,
        productId: String,
        payPlatformId: String,
        money: Int,
        isPaySuccess: Boolean,
        statusCode: Int,
        eventTraceId: String,
        behaviorCode: String,
        mediaId: Int,
        orderId: String,
        extParamers: Map<String, Any>?
    ) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通支付异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            // Failed payments are not reported to GDTAction or the bus at all.
            if (!isPaySuccess) return

            val jsonObject = JSONObject()
            jsonObject.putOpt("content_type", productType)
            jsonObject.putOpt("content_name", productName)
            jsonObject.putOpt("content_id", productId)
            // Quantity is always 1 and currency always CNY, whatever product or platform is
            // passed.
            jsonObject.putOpt("content_number", 1)
            jsonObject.putOpt("payment_channel", payPlatformId)
            jsonObject.putOpt("real_currency_type", "CNY")
            jsonObject.putOpt("is_success", isPaySuccess)
            // 支付金额
            jsonObject.putOpt("value", money)
            if (!isPaySuccess) {
                jsonObject.putOpt("statusCode", statusCode)
            }
            // Extras come after the fixed fields, so caller keys such as content_name replace the
            // computed ones; the device keys after them override the extras in turn.
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    jsonObject.putOpt(key, extParamers[key])
                }
            }
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            GDTAction.logAction("PURCHASE", jsonObject)
            BtGdtLog.i("广点通支付: $jsonObject")
            // eventTraceId, behaviorCode, mediaId and orderId reach only the bus report, never the
            // GDTAction payload. money appears twice, e.g. money=600 gives "adjustValue=600," here
            // and "value=600," from the JSON loop.
            var reportData = "eventTraceId=$eventTraceId,behaviorCode=$behaviorCode,mediaId=$mediaId," +
                    "adjustValue=$money,orderId=$orderId,"
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("支付", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通支付异常，${e.message}")
        }
    }

    /**
     * 购买支付金额
     * @param context Context上下文
     * @param is_success Boolean是否支付成功
     */
    @JvmStatic
    fun logActionPurchase(
        context: Context,
        is_success: Boolean,
        extParamers: Map<String, Any>?
    ) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通支付异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            // As in the login method, only successful payments go on, so is_success is always true
            // below.
            if (!is_success) return
            val jsonObject = JSONObject()
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    jsonObject.putOpt(key, extParamers[key])
                }
            }
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            // Put last, so it replaces any is_success the caller supplied.
            jsonObject.putOpt("is_success", is_success)
            GDTAction.logAction("PURCHASE", jsonObject)
            BtGdtLog.i("广点通支付: $jsonObject")
            var reportData = ""
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("支付", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通支付异常，${e.message}")
        }
    }

    /**
     * 广点通统计 角色升级
     * @param context Context上下文
     */
    @JvmStatic
    fun logActionUpgradeRole(
        context: Context,
        extParamers: Map<String, Any>?
    ) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通角色升级异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            val jsonObject = JSONObject()
            // Here the device IDs go in before the extras, so a caller key named sdk_imei or
            // sdk_androidId replaces the device value.
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    val value = extParamers[key]
                    // Only String, Boolean and Number values are kept; maps, lists, nulls and
                    // other objects are dropped, unlike the methods above, which pass any value to
                    // putOpt.
                    if (value is String || value is Boolean || value is Number) {
                        jsonObject.putOpt(key, value)
                    }
                }
            }
            // Reported under the action name UPDATE_LEVEL, while the bus label names a role
            // upgrade.
            GDTAction.logAction("UPDATE_LEVEL", jsonObject)
            BtGdtLog.i("广点通角色升级: $jsonObject")

            var reportData = ""
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("角色升级", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通角色升级异常，${e.message}")
        }
    }

    /**
     * 广点通统计 创建角色
     * @param context Context上下文
     */
    @JvmStatic
    fun logActionCreateRole(
        context: Context,
        extParamers: Map<String, Any>?
    ) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通创建角色异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            val jsonObject = JSONObject()
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            // Same type filter and key order as the role upgrade method: device IDs first, then
            // extras that may override them.
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    val value = extParamers[key]
                    if (value is String || value is Boolean || value is Number) {
                        jsonObject.putOpt(key, value)
                    }
                }
            }
            GDTAction.logAction("CREATE_ROLE", jsonObject)
            BtGdtLog.i("广点通创建角色: $jsonObject")

            var reportData = ""
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("创建角色", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通创建角色异常，${e.message}")
        }
    }

    /**
     * 广点通 自定义事件
     * @param   context Context  上下文
     * @param   actionType String  自定义事件命名
     * @param   extParamers   Map<String, Any>? 自定义事件属性
     */
    @JvmStatic
    fun logAction(context: Context, actionType: String, extParamers: Map<String, Any>?) {
        try {
            if (!this.isInitSuccess) {
                BtGdtLog.i("广点通自定义事件异常，isInitSuccess=${this.isInitSuccess}")
                return
            }
            val jsonObject = JSONObject()
            if (!extParamers.isNullOrEmpty()) {
                for (key in extParamers.keys) {
                    // Any value type is passed to putOpt here; the device keys written afterwards
                    // override caller keys of the same name.
                    jsonObject.putOpt(key, extParamers[key])
                }
            }
            jsonObject.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getImei(context))
            jsonObject.putOpt(
                TENCENT_AD_ANDROID, Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            // actionType is passed to GDTAction as given; an empty or unknown name is not checked
            // here.
            GDTAction.logAction(actionType, jsonObject)
            BtGdtLog.i("广点通自定义事件: $jsonObject")

            var reportData = ""
            for (key in jsonObject.keys()) {
                reportData += "$key=${jsonObject[key]},"
            }
            postEvent("自定义事件", reportData)
        } catch (e: Exception) {
            BtGdtLog.i("广点通自定义事件异常，${e.message}")
        }
    }
}
