/*
 * Downloads a remote resource on a background thread into the app's external files directory under
 * share/download, then reports the saved path or the error message on the UI thread. init empties
 * that directory, doDownload writes one new file per call, and downloadRes wraps doDownload with
 * the thread switches and the callback.
 */
package com.jalsania.wrap

import android.content.Context
import android.util.Log
import com.jalsania.sdk.common.utils.FileUtils
import com.jalsania.sdk.common.utils.ThreadUtils
import com.jalsania.sdk.common.utils.net.OkHttpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object DownloadUtilWrap {

    private const val TAG = "ShareUtilWrap"

    // 分享下载处理的目录
    private const val SECOND_PATH = "share/download"

    /**
     * 初始化时清除分享下载目录的文件
     */
    @JvmStatic
    fun init(context: Context) {
        ThreadUtils.executeByGlobalExecutor {
            // When getExternalFilesDir(null) returns null, the File constructor resolves
            // SECOND_PATH on its own, as a relative path.
            val file = File(context.getExternalFilesDir(null), SECOND_PATH)
            try {
                FileUtils.delete(file)
            } catch (e: Exception) {
                e.message?.run {
                    Log.e(TAG, this)
                }
            }
        }
    }

    /**
     * 下载资源到应用目录
     * @param url 资源链接
     */
    @JvmStatic
    fun downloadRes(context: Context, url: String, callback: (Boolean, String) -> Unit) {
        ThreadUtils.executeByGlobalExecutor {
            try {
                // Any exception, including the IOException from doDownload, becomes
                // callback(false, message), with an empty string when the exception has no
                // message.
                val result = doDownload(context, url)
                ThreadUtils.runOnUiThread {
                    callback.invoke(true, result)
                }
            } catch (e: Exception) {
                ThreadUtils.runOnUiThread {
                    callback.invoke(false, e.message ?: "")
                }
            }
        }
    }

    /**
     * 分享下载实现
     */
    @Throws(IOException::class)
    private fun doDownload(context: Context, url: String): String {
        // Each file is named after the current time in milliseconds and always gets a .png
        // extension, whatever the URL serves.
        val file = File(context.getExternalFilesDir(null), SECOND_PATH + File.separator + System.currentTimeMillis() + ".png")
        // 如果目标文件已经存在，会先删除旧文件(如果存在)，再创建新文件
        if (FileUtils.createFileByDeleteOldFile(file).not()) {
            Log.d(TAG, "createFileByDeleteOldFile return false")
            throw IOException("createFileByDeleteOldFile error")
        }

        OkHttpUtils.simpleDownloadRes(url, FileOutputStream(file))
        return file.canonicalPath
    }

}
