/*
 * Returns the network type code from NetworkUtil for NativeManager's context, logging the param
 * and the result under an empty tag.
 */
package com.jalsania.wrap

import android.util.Log
import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.NetworkUtil

object NetworkUtilWrap {

    /**
     * 获取当前网络类型
     */
    @JvmStatic
    fun getCurrentNetworkType(param: String): Int {
        Log.d("", "getCurrentNetworkType: $param")
        var result = NetworkUtil.getCurrentNetworkType(NativeManager.getContext())
        Log.d("", "getCurrentNetworkType: $result")
        return result
    }

}
