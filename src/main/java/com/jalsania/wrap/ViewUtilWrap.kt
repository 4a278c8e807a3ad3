/*
 * Adjusts the Unity view and reports cutout information for the current activity. initViewUtils
 * hands the activity to CutoutHelper, and getSafeArea serializes whatever CutoutHelper.safeRect
 * holds at call time with Gson. forceDecorViewRequestLayout and setLayoutParam both touch views,
 * so they run their work on the UI thread. setLayoutParam reaches the player view by reflection
 * and sets its width and height. Every exception on that path is printed and swallowed, so callers
 * get no failure signal.
 */
package com.jalsania.wrap

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.CutoutHelper
import com.google.gson.Gson

/**
 * view util
 */
object ViewUtilWrap {
    private const val TAG = "ViewUtil"

    /**
     * 初始化view相关
     */
    @JvmStatic
    @JvmOverloads
    fun initViewUtils(activity: Activity = NativeManager.getActivity()) {
        CutoutHelper.initCutoutInfo(activity)
    }

    /**
     * 设置全屏后导致游戏content view卡住问题
     */
    @JvmStatic
    fun forceDecorViewRequestLayout(param: String) {
        Log.d(TAG, "forceDecorViewRequestLayout param: $param")
        // Posting to the main looper lets this be called from any thread, but the layout request
        // runs later, not before the method returns.
        val mainHandler = Handler(Looper.getMainLooper())

        mainHandler.post {
            val activity = NativeManager.getActivity()
            activity.window.decorView.requestLayout()
        }
    }

    /**
     * 获取安全区域
     */
    @JvmStatic
    fun getSafeArea(param: String): String {
        Log.d(TAG, "getSafeArea: $param")
        val rect = CutoutHelper.safeRect
        val gson = Gson()
        val result = gson.toJson(rect)
        Log.d(TAG, "getSafeArea: $result")
        return result
    }

    /**
     * 设置unity界面的宽高
     */
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun setLayoutParam(param: String) {
        val activity = NativeManager.getActivity()
        Log.d(TAG, "setLayoutParam: $param")
        val paramValue = NativeManager.convertToJsonMap(param)

        // A missing or non-Int size falls back to MATCH_PARENT (-1); for example {"width":800}
        // gives width 800 and full height.
        val tmpWidth = (paramValue["width"] as? Int) ?: ViewGroup.LayoutParams.MATCH_PARENT
        val tmpHeight = (paramValue["height"] as? Int) ?: ViewGroup.LayoutParams.MATCH_PARENT
        Log.d(TAG, "setLayoutParam: $tmpWidth, $tmpHeight")
        activity.runOnUiThread {
            try {
                val className = "com.jalsania.unity.MainActivity"
                // getDeclaredField sees only fields declared on the class itself, so the lookup
                // targets the superclass of the named activity class; a missing superclass throws
                // here and is caught by the generic handler.
                val aClass = Class.forName(className).superclass!!

                val field = aClass.getDeclaredField("mUnityPlayer")
                field.isAccessible = true
                val uPlayer = field.get(activity)
                // A field value that is not a View throws ClassCastException, which is also
                // absorbed by the final catch.
                val mUnityPlayer = uPlayer as View
                val params = mUnityPlayer.layoutParams
                params.width = tmpWidth
                params.height = tmpHeight
                // Assigning the params back through setLayoutParams is what makes the view request
                // a new layout.
                mUnityPlayer.layoutParams = params
            } catch (e: ClassNotFoundException) {//类未定义
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
