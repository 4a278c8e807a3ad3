/*
 * Answers package queries from Unity. hasSystemFeature reads a feature name from the JSON param
 * and asks PackageManager, and getAppBean serializes the bean from AppUtils with Gson. Through
 * JvmOverloads, a call with one argument uses NativeManager's context.
 */
package com.jalsania.wrap

import android.content.Context
import android.util.Log
import com.jalsania.bridge.NativeManager
import com.jalsania.sdk.common.utils.AppUtils
import com.google.gson.Gson

object PackageUtilWrap {

    private const val TAG = "PackageUtilWrap"

    /**
     * 判断是否有某个特征
     */
    @JvmStatic
    @JvmOverloads
    fun hasSystemFeature(param: String, context: Context = NativeManager.getContext()): Boolean {
        Log.d(TAG, "hasSystemFeature $param")

        val map = NativeManager.convertToJsonMap(param)
        // A missing or non-string feature becomes an empty string, which returns false without
        // asking PackageManager.
        val feature = map["feature"] as? String ?: ""

        if (feature.isNotEmpty()) {
            val result = context.packageManager.hasSystemFeature(feature)
            Log.d(TAG, "hasSystemFeature: $feature $result")
            return result
        } else {
            Log.d(TAG, "hasSystemFeature \"$feature\" empty or null, return false")
            return false
        }
    }

    /**
     * 获取 AppBean，json string
     */
    @JvmStatic
    @JvmOverloads
    fun getAppBean(param: String, context: Context = NativeManager.getContext()): String {
        Log.d(TAG, "getAppBean $param")
        val bean = AppUtils.getBean(context)
        val json = Gson().toJson(bean)
        Log.d(TAG, "appInfoJson: $json")
        return json
    }

}
