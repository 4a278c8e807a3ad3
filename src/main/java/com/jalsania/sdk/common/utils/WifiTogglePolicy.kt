package com.jalsania.sdk.common.utils

import android.os.Build

object WifiTogglePolicy {
    /**
     * WifiManager.setWifiEnabled works for apps only below Android 10.
     */
    fun supportsDirectToggle(sdkInt: Int): Boolean = sdkInt < Build.VERSION_CODES.Q
}
