/*
 * A PhoneStateListener that turns each signal-strength update into a level and hands it, with the
 * slot index it was built with, to an optional callback. When a subscription id is given, it
 * writes that id into the platform's private mSubId field by reflection so the listener follows
 * that SIM.
 */
package com.jalsania.unity.util

import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import com.jalsania.unity.util.SignalStrengthManager.getLevelCompat

internal class SignalPhoneStateListener constructor(
    subscriptionId: Long? = null,
    private var simSlotIndex: Int?
) : PhoneStateListener() {
    var signalStrengthCallback: ((level: Int?, simSlotIndex: Int?) -> Unit)? = null

    init {
        if (subscriptionId != null) {
            //  通过反射设置 mSubId（卡槽id），以监听指定卡槽的信号变化
            //  mSubId 可能是 long 也可能是 int，设置 long 失败时改用 int
            val subId = subscriptionId
            val field = PhoneStateListener::class.java.getDeclaredField("mSubId")
            field.isAccessible = true
            try {
                // The Long is tried first; an IllegalArgumentException from a field of a different
                // type triggers the Int retry.
                field.set(this, subId)
            } catch (e: IllegalArgumentException) {
                field.set(this, subId.toInt())
            }
        }
    }
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        super.onSignalStrengthsChanged(signalStrength)
        // A null strength reports level 0, and a null slot reports slot 0.
        val level = signalStrength?.getLevelCompat() ?: 0
        signalStrengthCallback?.invoke(level, simSlotIndex ?: 0)
    }
}
