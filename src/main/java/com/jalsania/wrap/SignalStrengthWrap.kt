/*
 * Caches the latest cellular signal level for each SIM slot and the latest Wi-Fi level, fed by
 * listeners that registerSignalStrengthCallback attaches through SignalStrengthManager and
 * WifiStrengthManager. Each reading is stored first and then pushed to the native side as a JSON
 * message through NativeManager.sendMessage. The two level getters only read this cache, so they
 * return 0 until a listener has fired. getSimCardCount bypasses the cache and asks the telephony
 * services directly.
 */
package com.jalsania.wrap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.SignalStrengthManager
import com.jalsania.unity.util.WifiStrengthManager

object SignalStrengthWrap {
    private const val TAG = "SignalStrengthWrap"

    /**
     * Keyed by SIM slot index and kept in insertion order; each new reading for a slot overwrites
     * its entry, and unregistering removes nothing, so old values stay readable.
     */
    private val signalStrengthMap: MutableMap<Int, Int> = LinkedHashMap()
    private var wifiStrength = 0

    /**
     * 运行时采集网络信号强度
     * @param context The context to register the receiver
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    @JvmStatic
    fun registerSignalStrengthCallback(context: Context) {
        SignalStrengthManager.registerSignalStrengthListener(context) { strength: Int?, simSlotIndex: Int? ->
            signalStrengthMap[simSlotIndex!!] = strength!!
            notifyUnity(strength, "cellular", simSlotIndex)
        }

        WifiStrengthManager.registerWifiStrengthListener(context) { strength: Int? ->
            wifiStrength = strength!!
            notifyUnity(strength, "wifi", null)
        }
    }

    @JvmStatic
    fun unregisterSignalStrengthCallback(context: Context) {
        SignalStrengthManager.unregisterSignalStrengthListener(context)
        WifiStrengthManager.unregisterWifiStrengthListener(context)
    }

    private fun notifyUnity(strength: Int, type: String, simSlotIndex: Int?) {
        // A null slot becomes an empty string, so a Wi-Fi reading of 3 is sent as type "wifi",
        // level 3, simSlotIndex "".
        val message = NativeManager.convertToJsonString(
            mutableMapOf<String, Any?>(
                "msgkey" to "key_signal_strength",
                "type" to type,
                "level" to strength,
                "simSlotIndex" to (simSlotIndex ?: ""),
            ),
        )
        NativeManager.sendMessage(message)
    }

    /**
     * 获取网络信号强度等级
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getSignalStrengthLevel(param: String): Int {
        Log.d(TAG, "getSignalStrengthLevel: $param")
        val paramValue = NativeManager.convertToJsonMap(param)

        // Any value that is not an Int, including a missing key, falls back to slot 0.
        val simIndex = (paramValue["simSlotIndex"] as? Int) ?: 0

        val result = signalStrengthMap[simIndex]

        Log.d(TAG, "getSignalStrengthLevel: $result")
        // A slot with no reading yet reports 0, the same as a real level of 0.
        return result ?: 0
    }

    /**
     * 设备WIFI强度信号
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getWifiStrengthLevel(param: String): Int {
        Log.d(TAG, "getWifiStrengthLevel: $param")
        val result = wifiStrength
        Log.d(TAG, "getWifiStrengthLevel: $result")
        return result
    }

    /**
     * 获取sim卡数量
     *
     * @return int
     */
    @JvmStatic
    @JvmOverloads
    fun getSimCardCount(param: String, context: Context = NativeManager.getContext()): Int {
        Log.d(TAG, "getSimCardCount: $param")
        // From API 23 the count is TelephonyManager.phoneCount, read without any permission check.
        if (Build.VERSION.SDK_INT >= 23) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return telephonyManager.phoneCount
        } else {
            // SubscriptionManager needs API 22 and READ_PHONE_STATE; a null subscription list
            // counts as 0, and without either condition the method assumes 1.
            val readState = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) &&
                    (Build.VERSION.SDK_INT >= 22)
            if (readState) {
                val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                return subscriptionManager.activeSubscriptionInfoList?.size ?: 0
            }
            return 1
        }
    }
}
