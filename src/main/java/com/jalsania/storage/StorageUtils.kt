/*
 * Answers storage questions: whether external storage is mounted, where to keep cache and file
 * directories, where a DCIM subfolder lives, and how much space a file system has through StatFs.
 * getDiskCacheDir and getDiskFilesDir share one fallback order: external storage when it is
 * mounted writable, then internal storage, then a path built under /data/data with a warning
 * logged. checkExternalStorageSpace combines the mount checks with getFileSystemAvailableSize. The
 * object holds no state, and its functions are exposed to Java as statics.
 */
package com.jalsania.storage

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import android.util.Log
import java.io.File

/**
 * Suppresses warnings for the deprecated external storage directory calls used below.
 */
@Suppress("DEPRECATION")
object StorageUtils {
    private const val EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE"
    /**
     * 10 MiB, that is 10,485,760 bytes, required when the caller passes no positive size.
     */
    private const val DEFAULT_MIN_AVAILABLE_SIZE = 1024 * 1024 * 10L

    @JvmStatic
    fun isExternalStorageWritable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    @JvmStatic
    fun getDiskCacheDir(context: Context): File {
        var appCacheDir: File? = null
        // externalCacheDir can be null even when mounted, so the internal cache directory is tried
        // next.
        if (isExternalStorageWritable()) {
            appCacheDir = context.externalCacheDir
        }
        if (appCacheDir == null) {
            appCacheDir = context.cacheDir
        }
        if (appCacheDir == null) {
            // The fallback path is only built, not created, so the caller gets a File that may not
            // exist yet.
            val cacheDirPath = "/data/data/" + context.packageName + "/cache/"
            Log.w("StorageUtil", "Can't define system cache directory! '%s' will be used.".format(cacheDirPath))
            appCacheDir = File(cacheDirPath)
        }

        return appCacheDir
    }

    @JvmStatic
    fun getDiskFilesDir(context: Context): File {
        var appCacheDir: File? = null
        if (isExternalStorageWritable()) {
            appCacheDir = context.getExternalFilesDir(null)
        }
        if (appCacheDir == null) {
            appCacheDir = context.filesDir
        }
        if (appCacheDir == null) {
            val cacheDirPath = "/data/data/" + context.packageName + "/files/"
            Log.w("StorageUtil", "Can't define system cache directory! '%s' will be used.".format(cacheDirPath))
            appCacheDir = File(cacheDirPath)
        }
        return appCacheDir
    }

    /**
     * 获取sd card根路径挂载点(sdcard)
     * @Context    context
     * @return     a File of sdcard if mounted, otherwise null.
     */
    @JvmStatic
    fun getSDCardRootDir(context: Context): File? {
        // Returns null only when storage is neither readable nor writable; a read-only mount still
        // yields the root directory.
        return if (!isExternalStorageWritable() && !isExternalStorageReadable())
            null
        else
            Environment.getExternalStorageDirectory()
    }

    private fun hasExternalStoragePermission(context: Context): Boolean {
        val perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION)
        return perm == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun getImageSaveDir(directoryName: String): File? {
        // Checks if external storage is available for read and write
        if (!isExternalStorageWritable() && Environment.isExternalStorageRemovable()) {
            // Returns null only when storage is removable and not mounted writable; non-removable
            // storage goes on even if it is not writable.
            return null
        }
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), directoryName)
        // mkdirs also returns false when the directory already exists, so the log does not mean
        // failure, and the directory is returned either way.
        if (!dir.mkdirs()) {
            Log.d("Storage", "Make dir failed!$dir")
        }
        return dir
    }

    @JvmStatic
    fun checkExternalStorageSpace(requestSize: Long): Boolean {
        // Same gate as getImageSaveDir: mounted writable, or storage that is not removable.
        if (isExternalStorageWritable() || !Environment.isExternalStorageRemovable()) {
            val path = Environment.getExternalStorageDirectory()
            if (path == null || !path.exists()) {
                return false
            }

            val fileSystemAvailableSize = getFileSystemAvailableSize(path)
            // Example: requestSize 5,000,000 needs more than 6,048,576 bytes free, because 1 MiB
            // is added as a margin; zero or a negative size falls back to the 10 MiB minimum.
            return if (requestSize <= 0) {
                fileSystemAvailableSize > DEFAULT_MIN_AVAILABLE_SIZE
            } else {
                val extra = 1024 * 1024
                fileSystemAvailableSize > requestSize + extra
            }
        }
        return false
    }

    @JvmStatic
    fun getFileSystemAvailableSize(directory: File): Long {
        val stat = StatFs(directory.absolutePath)
        // Free bytes are the block size times the available blocks, for example 4096 × 1000 =
        // 4,096,000.
        return stat.blockSizeLong * stat.availableBlocksLong
    }

    @JvmStatic
    fun getFileSystemTotalSize(directory: File): Long {
        val stat = StatFs(directory.absolutePath)
        // Total bytes use the full block count instead of the available blocks.
        return stat.blockSizeLong * stat.blockCountLong
    }
}
