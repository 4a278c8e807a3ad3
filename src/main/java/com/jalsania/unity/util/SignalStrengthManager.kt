/*
 * Registers cellular signal-level listeners with TelephonyManager. When READ_PHONE_STATE is
 * granted on API 22 and above, it builds one listener per active SIM subscription; otherwise it
 * builds a single listener for slot 0. All listeners go into a shared list and are then bound with
 * LISTEN_SIGNAL_STRENGTHS. Unregistering detaches every listener and empties the list. Each update
 * is converted to a level by getLevelCompat.
 */
package com.jalsania.unity.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

object SignalStrengthManager {
    /**
     * Shared by register and unregister; register binds every entry here, including any left from
     * earlier calls that were not unregistered.
     */
    private val signalPhoneStateListeners: MutableList<SignalPhoneStateListener> = mutableListOf()

    @JvmStatic
    fun registerSignalStrengthListener(context: Context, signalStrengthListener:(level: Int?, simSlotIndex: Int?) -> Unit) {
        // Reading the active subscription list needs this permission; without it the single-SIM
        // path is used.
        val isPermissionHavePermission = ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && isPermissionHavePermission) {
            // 支持双卡同时监听
            registerSignalStrengthForDualSim( context, signalStrengthListener)
        } else {
            // 不支持双卡同时监听
            registerSignalStrengthForSingleSim(signalStrengthListener)
        }
        // 绑定监听器
        for (phoneStateListener in signalPhoneStateListeners) {
            val systemService = context.getSystemService(Context.TELEPHONY_SERVICE)
            (systemService as TelephonyManager).listen(
                phoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
            )
        }

    }

    private fun registerSignalStrengthForSingleSim(signalStrengthListener:(level: Int?, simSlotIndex: Int?) -> Unit) {
        val phoneListener = SignalPhoneStateListener(simSlotIndex = 0).apply {
            signalStrengthCallback = signalStrengthListener
        }
        signalPhoneStateListeners.add(phoneListener)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun registerSignalStrengthForDualSim(context: Context, signalStrengthCallback: (level: Int?, simSlotIndex: Int?) -> Unit) {
        val systemService = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
        // A null list falls back to the single-SIM strategy, but an empty list adds no listeners,
        // so nothing gets bound.
        val activeSubscriptionInfoList = (systemService as SubscriptionManager).activeSubscriptionInfoList
        if (activeSubscriptionInfoList == null) {
            // 如果卡槽数据为 null，就用单卡策略
            registerSignalStrengthForSingleSim(signalStrengthCallback)
            return
        }
        for (subscriptionInfo in activeSubscriptionInfoList) {
            // Each listener gets its subscription id for the reflection in its constructor and its
            // own slot index; two SIMs in slots 0 and 1 yield two listeners reporting 0 and 1.
            val phoneListener = SignalPhoneStateListener(
                subscriptionId = subscriptionInfo.subscriptionId.toLong(),
                simSlotIndex = subscriptionInfo.simSlotIndex
            ).apply {
                this.signalStrengthCallback = signalStrengthCallback
            }
            signalPhoneStateListeners.add(phoneListener)
        }
    }

    @JvmStatic
    fun unregisterSignalStrengthListener(context: Context) {
        val systemService = context.getSystemService(Context.TELEPHONY_SERVICE)
        (systemService as TelephonyManager).run {
            for (phoneListener in signalPhoneStateListeners) {
                // The callback is cleared before LISTEN_NONE, so an update that still arrives
                // invokes nothing.
                phoneListener.signalStrengthCallback = null
                listen(phoneListener, PhoneStateListener.LISTEN_NONE)
            }
        }
        // Emptying the list lets the next register call start with only its own listeners.
        signalPhoneStateListeners.clear()
    }

    internal fun SignalStrength.getLevelCompat(): Int {
        // The public level getter exists from API 23; older versions call the hidden getLevel by
        // reflection, and any exception there yields 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            level
        } else {
            try {
                // 低版本通过反射调用隐藏的 getLevel
                val method = javaClass.getDeclaredMethod("getLevel")
                method.isAccessible = true
                method.invoke(this) as Int
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

    }
}
