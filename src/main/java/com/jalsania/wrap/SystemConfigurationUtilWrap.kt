/*
 * Returns the device's primary locale as a BCP 47 language tag, read from the context's resource
 * configuration.
 */
package com.jalsania.wrap

import android.content.Context
import android.util.Log
import androidx.core.os.ConfigurationCompat
import com.jalsania.bridge.NativeManager
import java.util.Locale

/**
 * 获取系统设置
 */
object SystemConfigurationUtilWrap {

    private const val TAG = "SystemConfiguration"

    @JvmStatic
    @JvmOverloads
    fun getLocale(param: String, context: Context = NativeManager.getContext()): String {
        val config = context.resources.configuration
        // get the primary Locale from configuration using androidx.core:core
        val locale: Locale? = ConfigurationCompat.getLocales(config)[0]
        // A null locale stays null and is turned into an empty string below.
        val bcp47language: String? = locale?.toBcp47Language()
        Log.d(TAG, "bcp47language: $bcp47language")
        return bcp47language ?: ""
    }

    private const val SEP = '-'

    /**
     * Delegates directly to Locale.toLanguageTag, so a locale such as English in the US becomes
     * "en-US".
     */
    private fun Locale.toBcp47Language(): String {
        return toLanguageTag()
    }
}
