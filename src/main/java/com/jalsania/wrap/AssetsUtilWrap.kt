/*
 * Lists asset files through AssetsUtil with NativeManager's activity and, from the listener
 * callback, sends the result to Unity as a JSON message built in notifyUnity.
 */
package com.jalsania.wrap

import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.AssetsUtil
import com.jalsania.unity.util.AssetsUtilListener

object AssetsUtilWrap {

    @JvmStatic
    fun getFilesFromAssets(path: String?) {
        val activity = NativeManager.getActivity()
        AssetsUtil.getFilesFromAssets(activity, path, object : AssetsUtilListener {
            override fun onFilesFromAssetsResult(outPath: Array<out String>?) {
                notifyUnity(outPath)
            }
        })
    }

    private fun notifyUnity(filesArray: Array<out String>?) {
        var map: MutableMap<String, Any?> = mutableMapOf()
        map["msgkey"] = "key_get_files_from_assets"
        // A null result is stored in the map as it is, so the JSON conversion decides how it
        // appears.
        map["filesArray"] = filesArray
        NativeManager.sendMessage(NativeManager.convertToJsonString(map))
    }
}
