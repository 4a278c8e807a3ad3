package com.jalsania.bridge

import android.app.Activity
import android.content.Context
import android.util.Log
import com.jalsania.sdk.common.utils.SafeUtils
import com.unity3d.player.UnityPlayer
import org.json.JSONException
import org.json.JSONObject

/**
 * The bridge between the game and the Java side. Unity calls the wrappers with JSON text, which
 * convertToJsonMap reads; results go back as JSON text through sendMessage.
 */
object NativeManager {
    private const val TAG = "NativeManager"

    /** The Unity game object and method that receive every message of sendMessage. */
    const val UNITY_GAME_OBJECT = "NativeManager"
    const val UNITY_METHOD = "OnNativeMessage"

    /** The activity the Unity player runs in. */
    @JvmStatic
    fun getActivity(): Activity = UnityPlayer.currentActivity

    @JvmStatic
    fun getContext(): Context = getActivity().applicationContext

    /**
     * Reads a JSON object with org.json's typing: whole numbers are Integer (Long when too large),
     * other numbers Double, true/false Boolean, nested objects JSONObject and arrays JSONArray.
     * A JSON null reads as absent. Empty or malformed text gives an empty map.
     */
    @JvmStatic
    fun convertToJsonMap(json: String?): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        if (json.isNullOrEmpty()) {
            return map
        }
        try {
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.get(key)
                if (value != JSONObject.NULL) {
                    map[key] = value
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "convertToJsonMap error: ${e.message}, json = $json")
        }
        return map
    }

    /**
     * Writes a map as a JSON object; nested maps, collections, arrays and org.json values are
     * written as JSON too, and null values as null.
     */
    @JvmStatic
    fun convertToJsonString(map: Map<String, Any?>?): String {
        return if (map == null) "{}" else JSONObject(map).toString()
    }

    @JvmStatic
    fun <T> safeGetValue(map: Map<String, *>?, key: String, def: T): T = SafeUtils.safeGetValue(map, key, def)

    /** Hands the message to the game object UNITY_GAME_OBJECT, method UNITY_METHOD. */
    @JvmStatic
    fun sendMessage(message: String) {
        Log.d(TAG, "sendMessage: $message")
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, message)
    }
}
