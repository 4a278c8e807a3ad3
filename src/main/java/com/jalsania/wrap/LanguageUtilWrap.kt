/*
 * Reads the device locale from the system Resources configuration and maps it to short language
 * codes in two variants that differ in output format. Both variants lowercase the language and the
 * country, branch first on the language and then, for Chinese, on the country. Anything unmatched
 * falls back to en, and the param argument is only logged.
 */
package com.jalsania.wrap

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.util.Locale

object LanguageUtilWrap {

    private const val TAG = "LanguageUtilWrap"

    private const val LANGUAGE_EN = "en" // 英文

    private const val LANGUAGE_ZH = "zh" // 中文

    private const val LANGUAGE_JA = "ja" // 日语

    private const val LANGUAGE_JP = "jp" // 日语 nihon

    private const val LANGUAGE_KO = "ko" // 韩语

    private const val LANGUAGE_KR = "ko" // 韩语

    private const val LANGUAGE_TW = "tw" //繁体

    private const val LANGUAGE_HK = "hk" //繁体

    private const val LANGUAGE_PT = "pt" // 葡萄牙语

    /**
     * 获取系统语言
     */
    @JvmStatic
    fun getSystemLanguage(param: String): String {
        Log.d(TAG, "getSystemLanguage param = $param")

        val systemLanguage = getSystemLanguage()

        val language = systemLanguage.language?.lowercase(Locale.getDefault()).let {
            if (TextUtils.isEmpty(it)) ""
            else it
        }
        val country = systemLanguage.country?.lowercase(Locale.getDefault()).let {
            if (TextUtils.isEmpty(it)) ""
            else it
        }

        Log.d(TAG, "getSystemLanguage language = $language , country = $country ")

        // Japanese returns jp rather than ja, and Korean returns ko. For Chinese, country cn gives
        // zh, hk or tw gives tw, and any other country gives en, so zh_HK becomes tw while zh_SG
        // becomes en.
        return when (language) {
            LANGUAGE_JA -> LANGUAGE_JP
            LANGUAGE_KO -> LANGUAGE_KO
            LANGUAGE_ZH -> {
                when (country) {
                    "cn" -> LANGUAGE_ZH
                    LANGUAGE_HK,
                    LANGUAGE_TW -> LANGUAGE_TW

                    else -> LANGUAGE_EN
                }
            }
            else -> LANGUAGE_EN
        }
    }

    /**
     * 获取系统语言
     */
    @JvmStatic
    fun getSystemLanguageV2(param: String): String {
        Log.d(TAG, "getSystemLanguage param = $param")

        val systemLanguage = getSystemLanguage()

        val language = systemLanguage.language?.lowercase(Locale.getDefault()).let {
            if (TextUtils.isEmpty(it)) ""
            else it
        }
        val country = systemLanguage.country?.lowercase(Locale.getDefault()).let {
            if (TextUtils.isEmpty(it)) ""
            else it
        }

        Log.d(TAG, "getSystemLanguageV2 language = $language , country = $country ")

        // Unlike the first variant, this one keeps ja, adds pt, and returns mixed-case tags.
        // Chinese with tw or hk gives zh-TW, while Chinese with cn, sg or no country gives zh-CN
        // instead of en.
        return when (language) {
            LANGUAGE_JA -> LANGUAGE_JA
            LANGUAGE_KO -> LANGUAGE_KO
            LANGUAGE_PT -> LANGUAGE_PT
            LANGUAGE_ZH -> {
                if (country == LANGUAGE_TW || country == LANGUAGE_HK) {
                    "zh-TW"
                } else {
                    "zh-CN"
                }
            }
            else -> LANGUAGE_EN
        }
    }

    @JvmStatic
    fun getSystemLanguage(): Locale {
        val configuration = Resources.getSystem().configuration
        return getLocal(configuration)
    }

    private fun getLocal(configuration: Configuration): Locale {
        // From API 24 the configuration holds a LocaleList, and the first entry is the top
        // preference; older levels expose a single locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales.get(0)
        } else {
            configuration.locale
        }
    }

}
