/*
 * Opens a URL taken from a JSON parameter's "url" key by passing the parsed Uri to
 * URLUtils.openUrlInBrowser along with the activity.
 */
package com.jalsania.wrap

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.jalsania.bridge.NativeManager
import com.jalsania.sdk.common.utils.URLUtils

/**
 * 打开网页相关接口
 */
object WebUtilWrap {
    private const val TAG = "WebUtilWrap"

    /**
     * open url
     * @param param {url: String}
     */
    @JvmStatic
    @JvmOverloads
    fun openUrl(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "openUrl param :" + param)

        val json = NativeManager.convertToJsonMap(param)
        val url = json["url"] as? String
        // A missing or non-string url is parsed from an empty string, and the call is still made.
        URLUtils.openUrlInBrowser(activity, Uri.parse(url ?: ""))
    }
}
