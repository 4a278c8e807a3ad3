/*
 * Reports sizes for internal storage, meaning the data directory, and for primary external
 * storage, delegating the figures to StorageUtils. It also checks whether external storage is
 * mounted.
 */
package com.jalsania.wrap

import android.os.Environment
import com.jalsania.storage.StorageUtils

/**
 * storage
 */
object StorageWrap {

    /**
     * 可⽤的设备内存，内存空间
     */
    @JvmStatic
    fun getAvailableInternalSize(param: String): Long {
        // The data directory stands for internal storage.
        val dataDir = Environment.getDataDirectory()
        return StorageUtils.getFileSystemAvailableSize(dataDir)
    }

    /**
     * 总设备内存空间
     */
    @JvmStatic
    fun getTotalInternalSize(param: String): Long {
        val dataDir = Environment.getDataDirectory()
        return StorageUtils.getFileSystemTotalSize(dataDir)
    }

    /**
     * 判断sd卡是否存在
     */
    @JvmStatic
    fun isSdCardExist(param: String): Boolean {
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 可⽤的存储卡内存，内存空间
     */
    @JvmStatic
    fun getAvailableExternalSize(param: String): Long {
        // The primary external storage root, which is measured whether or not isSdCardExist
        // reports it as mounted.
        val dataDir = Environment.getExternalStorageDirectory()
        return StorageUtils.getFileSystemAvailableSize(dataDir)
    }

    /**
     * 总存储卡内存
     */
    @JvmStatic
    fun getTotalExternalSize(param: String): Long {
        val dataDir = Environment.getExternalStorageDirectory()
        return StorageUtils.getFileSystemTotalSize(dataDir)
    }
}
