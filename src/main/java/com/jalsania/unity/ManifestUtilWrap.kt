/*
 * Lets native callers read manifest meta-data by passing a JSON string that holds a "key" field.
 * Each function parses the string through NativeManager and asks ManifestUtil with the app
 * context, returning -1, false or an empty string as the default.
 */
package com.jalsania.unity

import com.jalsania.bridge.NativeManager
import com.garvobex.onesdk.common.utils.ManifestUtil

object ManifestUtilWrap {

    /**
     * @param param -
     * {
     * "key": "EnalbeSwitchLine"
     * }
     */
    @JvmStatic
    fun getIntMetaData(param: String): Int {
        val jsonMap = NativeManager.convertToJsonMap(param)
        // The cast throws if the map has no "key" entry or its value is not a string.
        val key = jsonMap["key"] as String
        return ManifestUtil.getIntMetaData(NativeManager.getContext(), key, -1)
    }


    @JvmStatic
    fun getBooleanMetaData(param: String): Boolean {
        val jsonMap = NativeManager.convertToJsonMap(param)
        val key = jsonMap["key"] as String
        return ManifestUtil.getBooleanMetaData(NativeManager.getContext(), key, false)
    }

    @JvmStatic
    fun getStringMetaData(param: String): String {
        val jsonMap = NativeManager.convertToJsonMap(param)
        val key = jsonMap["key"] as String
        return ManifestUtil.getMetaData(NativeManager.getContext(), key, "")
    }
}
