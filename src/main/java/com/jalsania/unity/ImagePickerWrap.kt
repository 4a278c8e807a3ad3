package com.jalsania.unity

import android.content.Intent
import com.jalsania.bridge.NativeManager
import com.jalsania.picker.PickerCallback
import com.jalsania.picker.handlePickerResult as pickerResult

/**
 * Hands the activity results of an image pick, capture or crop on to com.jalsania.picker, and its answer
 * back to Unity as key_pick_image {statusCode 0|-1, path, displayName?, displayPath?, statusDesc?}.
 */
object ImagePickerWrap {

    const val KEY_PICK_IMAGE = "key_pick_image"

    @JvmStatic
    fun handlePickerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pickerResult(requestCode, resultCode, data, NativeManager.getActivity(), object : PickerCallback {
            override fun onPickFinish(path: String?, ext: Map<String, String>?) {
                val map = HashMap<String, Any?>()
                map["msgkey"] = KEY_PICK_IMAGE
                map["statusCode"] = if (path.isNullOrEmpty()) -1 else 0
                map["path"] = path ?: ""
                ext?.let { map.putAll(it) }
                NativeManager.sendMessage(NativeManager.convertToJsonString(map))
            }

            override fun onException(e: Exception) {
                val map = HashMap<String, Any?>()
                map["msgkey"] = KEY_PICK_IMAGE
                map["statusCode"] = -1
                map["statusDesc"] = e.message ?: e.toString()
                NativeManager.sendMessage(NativeManager.convertToJsonString(map))
            }
        })
    }
}
