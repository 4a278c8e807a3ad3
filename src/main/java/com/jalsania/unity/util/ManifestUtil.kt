package com.jalsania.unity.util

import android.content.Context

/**
 * Manifest meta-data for the Unity wraps; the SDK's ManifestUtil does the reading.
 */
object ManifestUtil {

    @JvmStatic
    fun getIntMetaData(context: Context, key: String, defValue: Int): Int =
        com.garvobex.onesdk.common.utils.ManifestUtil.getIntMetaData(context, key, defValue)

    @JvmStatic
    fun getBooleanMetaData(context: Context, key: String, defValue: Boolean): Boolean =
        com.garvobex.onesdk.common.utils.ManifestUtil.getBooleanMetaData(context, key, defValue)

    @JvmStatic
    fun getMetaData(context: Context, key: String, defValue: String): String =
        com.garvobex.onesdk.common.utils.ManifestUtil.getMetaData(context, key, defValue)
}
