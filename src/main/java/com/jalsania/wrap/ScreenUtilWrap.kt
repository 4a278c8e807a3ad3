/*
 * Reads and sets the current activity window's brightness on a 0 to 100 scale, mapping to and from
 * the window's 0 to 1 screenBrightness.
 */
package com.jalsania.wrap

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import com.jalsania.bridge.NativeManager

object ScreenUtilWrap {

    private const val TAG = "ScreenUtilWrap"

    /**
     * Main-thread handler, also used by RestartService.
     */
    @JvmStatic
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun setScreenBrightness(param: String) {
        val map = NativeManager.convertToJsonMap(param)
        val b: Int = (map["brightness"] as? Int?) ?: -1
        val window = NativeManager.getActivity().window
        val lp: WindowManager.LayoutParams = window.attributes
        // For example, 75 becomes 0.75f, while a missing value gives -1, stored as -0.01f.
        lp.screenBrightness = b / 100f
        // The change takes effect only when the attributes are reassigned, and that is done on the
        // main thread.
        handler.post {
            window.attributes = lp
        }
    }

    @JvmStatic
    fun getScreenBrightness(param: String): Int {
        Log.d(TAG, "getScreenBrightness: $param")
        val window = NativeManager.getActivity().window
        val lp: WindowManager.LayoutParams = window.attributes
        // For example, 0.75f gives 75.
        val result = (lp.screenBrightness * 100).toInt()
        Log.d(TAG, "getScreenBrightness: result: $result")
        return result
    }
}
