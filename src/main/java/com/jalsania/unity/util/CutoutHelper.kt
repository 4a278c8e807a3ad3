/*
 * Computes a safe drawing rectangle that avoids a display cutout and stores it in the shared
 * safeRect. initCutoutInfo first sets the full screen size. On API 28 and later it shrinks that
 * size by the DisplayCutout insets in a posted task, so safeRect holds full-screen values until
 * that task runs. On API 24 to 27 it runs the vendor probes in a fixed order, takes the first one
 * that matches or falls back to the status bar height, and lets applyCutout trim from the left or
 * the top based on the requested orientation. Below API 24 safeRect stays the full screen size.
 */
package com.jalsania.unity.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout

object CutoutHelper {
    private const val TAG = "CutoutHelper"
    private const val VIVO_NOTCH = 0x00000020

    /**
     * 根据不同手机决策
     */
    @JvmStatic
    val safeRect: Square = Square()

    @JvmStatic
    fun initCutoutInfo(activity: Activity) {
        val screenSizes = screenSize(activity)
        val screenWidth = screenSizes[0]
        val screenHeight = screenSizes[1]
        safeRect.width = screenWidth
        safeRect.height = screenHeight

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layout = activity.findViewById<FrameLayout>(android.R.id.content)
            // Posted so it runs after the content view is laid out and attached; when
            // displayCutout is null, safeRect keeps the full screen values.
            layout.post(Runnable {
                val displayCutout = layout.rootWindowInsets.displayCutout
                displayCutout?.let {
                    safeRect.x = it.safeInsetLeft
                    safeRect.y = it.safeInsetTop
                    // Example: height 2340 with top inset 80 and bottom inset 0 becomes 2260, and
                    // y becomes 80.
                    safeRect.width = safeRect.width - (it.safeInsetRight + it.safeInsetLeft)
                    safeRect.height = safeRect.height - (it.safeInsetBottom + it.safeInsetTop)
                }
            })
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // oppo 判断
            val context = activity as Context
            // The first probe that matches wins, so the order of these checks decides which size
            // source is used.
            if (oppoCutout(context)) {
                applyCutout(activity, getOppoCutout(), screenWidth, screenHeight)
            }
            // miui判断
            else if (miuiCutout()) {
                applyCutout(activity, getMiuiCutout(context), screenWidth, screenHeight)
            }
            // vivo 判断
            else if (vivoCutout(context)) {
                applyCutout(activity, getVivoCutout(context), screenWidth, screenHeight)
            }
            // 华为手机判断
            else if (huaweiCutout(context)) {
                applyCutout(activity, getHuaweiCutout(context), screenWidth, screenHeight)
            } else {
                applyCutout(activity, getDefaultCutout(context), screenWidth, screenHeight)
            }
        }
    }

    /**
     * Only cutout[1] is used in both orientations. Portrait example: height 2340 with cutout [324,
     * 80] gives y = 80 and height 2260; in landscape the same 80 moves x and shrinks the width.
     */
    private fun applyCutout(activity: Activity, cutout: IntArray, screenWidth: Int, screenHeight: Int) {
        if (isLandscape(activity)) {
            // 横屏
            safeRect.x = cutout[1]
            safeRect.y = 0
            safeRect.width = screenWidth - cutout[1]
            safeRect.height = screenHeight
        } else {
            // 竖屏
            safeRect.x = 0
            safeRect.y = cutout[1]
            safeRect.width = screenWidth
            safeRect.height = screenHeight - cutout[1]
        }

    }

    // 判断是横屏还是竖屏
    private fun isLandscape(activity: Activity): Boolean {
        // Checks only the requested orientation, so unspecified, sensor or other modes count as
        // portrait whatever the real rotation is.
        val list = arrayListOf<Int>(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        )
        list.add(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
        return list.contains(activity.requestedOrientation)
    }

    private fun oppoCutout(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    private fun getOppoCutout(): IntArray {
        // Fixed values, not read from the device; applyCutout uses only the second one.
        return intArrayOf(324, 80)
    }

    private fun miuiCutout(): Boolean {
        try {
            // Reads a hidden system property by reflection; only a value of 1 counts as a notch,
            // and any failure is logged and gives false.
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("getInt", String::class.java, Int::class.java)
            return get.invoke(c, "ro.miui.notch", -1) == 1
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "miuiCutout ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "miuiCutout NoSuchMethodException")
        } catch (e: Exception) {
            Log.e(TAG, "miuiCutout Exception")
        }

        return false
    }

    // return w,h
    private fun getMiuiCutout(context: Context): IntArray {
        // getIdentifier returns 0 when the resource is absent, in which case that side is reported
        // as 0.
        var resourceId = context.resources.getIdentifier("notch_width", "dimen", "android")
        val w = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
        val h = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        return intArrayOf(w, h)
    }

    private fun vivoCutout(context: Context): Boolean {
        var ret = false
        try {
            // Loaded by reflection; a missing class or method, or any other exception, is logged
            // and leaves the result false.
            val ftFeature = context.classLoader.loadClass("android.util.FtFeature")
            // 判断是否支持刘海屏特性
            ret = ftFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType).invoke(ftFeature, VIVO_NOTCH) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "vivoCutout ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "vivoCutout NoSuchMethodException")
        } catch (e: Exception) {
            Log.e(TAG, "vivoCutout Exception")
        }
        return ret
    }

    // 固定
    private fun getVivoCutout(cxt: Context): IntArray {
        // Read from this module's own dimension resources, not from the device.
        val width = cxt.resources.getDimensionPixelSize(R.dimen.vivo_cutout_width)
        val height = cxt.resources.getDimensionPixelSize(R.dimen.vivo_cutout_height)
        return intArrayOf(width, height)
    }

    private fun huaweiCutout(context: Context): Boolean {
        var ret = false
        try {
            // The outer catch silently drops any Throwable the inner catches miss, such as Errors,
            // so the method still returns false.
            try {
                val HwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
                ret = get.invoke(HwNotchSizeUtil) as Boolean
            } catch (ClassNotFoundException: ClassNotFoundException) {
                Log.e(TAG, "huaweiCutout ClassNotFoundException")
            } catch (NoSuchMethodException: NoSuchMethodException) {
                Log.e(TAG, "huaweiCutout NoSuchMethodException")
            } catch (CompatibilityProblem: Exception) {
                Log.e(TAG, "huaweiCutout Exception")
            }
        } catch (e: Throwable) {
        }
        return ret

    }

    // w,h
    private fun getHuaweiCutout(context: Context): IntArray {
        val ret = intArrayOf(0, 0)

        try {
            try {
                val HwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = HwNotchSizeUtil.getMethod("getNotchSize")
                // Returns the reflected array directly; on any failure [0, 0] is returned, and
                // applyCutout then leaves the full screen size.
                return get.invoke(HwNotchSizeUtil) as IntArray
            } catch (ClassNotFoundException: ClassNotFoundException) {
                Log.e(TAG, "getHuaweiCutout ClassNotFoundException")
            } catch (NoSuchMethodException: NoSuchMethodException) {
                Log.e(TAG, "getHuaweiCutout NoSuchMethodException")
            } catch (CompatibilityProblem: Exception) {
                Log.e(TAG, "getHuaweiCutout Exception")
            }
        } catch (e: Throwable) {

        }
        return ret
    }

    private fun getDefaultCutout(context: Context): IntArray {
        // Falls back to the status bar height as the top inset, or 0 when that resource is
        // missing.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        return intArrayOf(0, statusBarHeight)
    }

    private fun screenSize(activity: Activity): IntArray {
        val size = IntArray(2)
        val metrics = DisplayMetrics().also {
            // Fills size with the default display's width and then its height, the order
            // initCutoutInfo reads them in.
            activity.windowManager.defaultDisplay.getMetrics(it)
        }
        size[0] = metrics.widthPixels
        size[1] = metrics.heightPixels

        return size
    }
}
