/*
 * A singleton receiver that, on any broadcast it gets, recomputes the Wi-Fi level and passes it to
 * the callback set by WifiStrengthManager; a null context or null callback skips the report.
 */
package com.jalsania.unity.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal object WifiStrengthReceiver : BroadcastReceiver() {

    var wifiStrengthCallback: ((Int?) -> Unit)? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // 接收到信号变化就回调当前 wifi 信号强度
        context?.run {
            val level = WifiStrengthManager.calculateWifiSignalLevel(this)
            wifiStrengthCallback?.invoke(level)
        }
    }
}
