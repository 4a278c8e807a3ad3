/*
 * getPath tries three sources in order and returns an empty string when none gives a path.
 * copyToCache names the copy after the display name, or else after the URI's last segment, and
 * puts it in the picker folder of the cache.
 */
package com.jalsania.picker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Resolves a picked image's URI to a file path: a file URI's own path, the media store's data column,
 * or else a copy of the content in the app's cache.
 */
object ImgUtils {

    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) {
            return ""
        }
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path ?: ""
        }
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                // A missing column (index -1) or an empty value falls through to the copy.
                if (data >= 0 && !cursor.getString(data).isNullOrEmpty()) {
                    return cursor.getString(data)
                }
            }
        }
        return copyToCache(context, uri)
    }

    private fun copyToCache(context: Context, uri: Uri): String {
        var name = uri.lastPathSegment?.substringAfterLast('/') ?: "image"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) {
                val display = it.getString(0)?.substringAfterLast('/')
                // Only the display name's last segment is used, and "." or ".." is refused, so the
                // name is a file in the picker folder.
                if (!display.isNullOrEmpty() && display != "." && display != "..") {
                    name = display
                }
            }
        }
        val dir = File(context.cacheDir, "picker")
        dir.mkdirs()
        // A copy with the same name overwrites the earlier one.
        val file = File(dir, name)
        // If the stream cannot be opened, the result is "" and no file is written.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return ""
        return file.absolutePath
    }
}
