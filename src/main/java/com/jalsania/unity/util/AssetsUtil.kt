/*
 * Lists the file names under an assets path on a background executor and delivers them to a
 * listener on the UI thread.
 */
package com.jalsania.unity.util

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.jalsania.sdk.common.utils.ThreadUtils

object AssetsUtil {
    private const val TAG = "AssetsUtil"

    /**
     * 在后台线程列出assets中path下的文件, 并在UI线程回调结果
     */
    @JvmStatic
    fun getFilesFromAssets(activity: Activity, path: String?, listener: AssetsUtilListener) {
        Log.d(TAG, "getFilesFromAssets path=$path, activity=$activity")
        ThreadUtils.executeByGlobalExecutor {
            val assetManager = activity.assets
            // Starts as an empty array, so an empty or null path reports an empty list rather than
            // skipping the callback.
            var fileNames: Array<String>? = arrayOf()
            if (!TextUtils.isEmpty(path)) {
                try {
                    fileNames = assetManager.list(path!!)
                } catch (e: Exception) {
                    // The failure is only printed; fileNames keeps its earlier empty value and the
                    // listener still gets called.
                    e.printStackTrace()
                }
            }
            // AssetManager.list may return null, and in that case the listener is never called.
            if (fileNames != null) {
                // Copied to a val because a smart cast on the var cannot be relied on inside the
                // lambda.
                val transformFiles = fileNames
                Log.d(TAG, "onFilesFromAssetsResult " + fileNames.contentToString())
                ThreadUtils.runOnUiThread { listener.onFilesFromAssetsResult(transformFiles) }
            }
        }
    }
}
