/*
 * Vibrates the device for a whole number of seconds taken from a JSON parameter, with an optional
 * amplitude on API 26 and above. It returns false only when the device has no vibrator; otherwise
 * it returns true, even when nothing vibrated.
 */
package com.jalsania.wrap

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.jalsania.bridge.NativeManager

/**
 * 手机震动
 */
object VibratorUtilWrap {
    private const val TAG = "VibratorUtilWrap"

    /**
     * 手机震动
     * @return true 如果有振動器
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    @JvmStatic
    @JvmOverloads
    fun vibrate(param: String, context: Context = NativeManager.getContext()): Boolean {
        Log.d(TAG, "vibrate: $param")
        val vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE)) as Vibrator
        if (!vibrator.hasVibrator()) {
            Log.d(TAG, "no vibrator")
            return false
        }
        val paramValue = NativeManager.convertToJsonMap(param)

        // A missing or non-Int value gives 0; for example, 2 seconds becomes 2000 ms.
        val seconds = (paramValue["seconds"] as? Int) ?: 0
        val milliseconds = seconds * 1000L
        if (Build.VERSION.SDK_INT >= 26) {
            val amplitude = (paramValue["amplitude"] as? Int) ?: VibrationEffect.DEFAULT_AMPLITUDE
            // createOneShot rejects non-positive durations, so a 0 ms request is skipped here.
            if (milliseconds > 0) vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude))
        } else {
            // The older API gets the duration unchanged, including 0.
            vibrator.vibrate(milliseconds)
        }
        return true
    }
}
