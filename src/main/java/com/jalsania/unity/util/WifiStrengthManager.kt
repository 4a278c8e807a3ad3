/*
 * Reports the connected Wi-Fi signal as a level from 0 to 4 by registering one shared receiver for
 * Wi-Fi state and RSSI broadcasts. Each broadcast recomputes the level from the current
 * connection's RSSI. Only one callback is stored, so a new registration replaces the earlier one.
 */
package com.jalsania.unity.util

import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build

// 最高接收 5 个信号强度等级
private const val WIFI_SIGNAL_NUM_LEVEL = 5

object WifiStrengthManager {

    @JvmStatic
    fun registerWifiStrengthListener(context: Context, wifiStrengthCallback: (level: Int?) -> Unit) {
        // 注册 wifi 模式的广播接收器
        val filter = IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.RSSI_CHANGED_ACTION)
        }
        WifiStrengthReceiver.wifiStrengthCallback = wifiStrengthCallback
        // From API 33 a receiver must declare whether it is exported; this one is registered as
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 安卓 13 要明确新注册的广播类型
            // 接手 RECEIVER_EXPORTED 还是 RECEIVER_NOT_EXPORTED 看自身项目定
            context.registerReceiver(
                WifiStrengthReceiver,
                filter,
                Context.RECEIVER_EXPORTED,
            )
        } else {
            context.registerReceiver(WifiStrengthReceiver, filter)
        }
    }

    @JvmStatic
    fun unregisterWifiStrengthListener(context: Context) {
        WifiStrengthReceiver.wifiStrengthCallback = null
        // Should follow a register call, since the platform throws when the receiver is not
        // registered.
        context.unregisterReceiver(WifiStrengthReceiver)
    }

    internal fun calculateWifiSignalLevel(context: Context): Int {
        val applicationContext = context.applicationContext
        val systemService = applicationContext.getSystemService(Context.WIFI_SERVICE)
        // With 5 levels, calculateSignalLevel maps the RSSI into the range 0 to 4.
        return WifiManager.calculateSignalLevel(
            (systemService as WifiManager).connectionInfo.rssi,
            WIFI_SIGNAL_NUM_LEVEL
        )
    }
}
