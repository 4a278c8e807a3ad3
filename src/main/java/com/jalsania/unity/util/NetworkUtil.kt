/*
 * Sorts the device's network into integer codes for disconnected, cellular, Wi-Fi or other. On API
 * 24 and above, registerNetworkCallback watches the system default network and writes the code
 * into currentNetworkType on each availability or loss. getCurrentNetworkType instead queries
 * ConnectivityManager each time it is called. Only one callback is held at a time, and
 * unregisterNetworkCallback releases it.
 */
package com.jalsania.unity.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

object NetworkUtil {

    /**
     * Codes returned to callers: -1 means no connected network, and 999 means connected but
     * neither cellular nor Wi-Fi.
     */
    const val NETWORK_TYPE_DISCONNECT = -1
    const val NETWORK_TYPE_OTHERS = 999
    const val NETWORK_TYPE_CELLULAR = 1
    const val NETWORK_TYPE_WIFI = 2

    private const val TAG = "NetWorkUtil"

    /**
     * Holds the one registered callback, or null when none is registered; register sets it and
     * unregister clears it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback ? = null
    // 默认断开链接
    private var currentNetworkType: Int = NETWORK_TYPE_DISCONNECT


    @JvmStatic
    fun registerNetworkCallback(context: Context) {
        // Below API 24 nothing is registered, so currentNetworkType keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取连接管理器对象
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Drops any earlier callback first, so repeated calls leave only one callback
            // attached.
            networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
            //注册网络变化监听
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    //检查网络是否可用
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    Log.d(TAG, "networkCallback.onAvailable: $networkCapabilities")
                    // When the capabilities come back null, currentNetworkType keeps its previous
                    // value.
                    networkCapabilities?.let {
                        // Cellular is tested first, so a network reporting both cellular and Wi-Fi
                        // transports is recorded as 1, not 2.
                        currentNetworkType =
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                //连上蜂窝数据网络
                                NETWORK_TYPE_CELLULAR
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                                //连上 WiFi
                                NETWORK_TYPE_WIFI
                            } else {
                                NETWORK_TYPE_OTHERS
                            }
                    }
                }

                // A later onAvailable for the new default network overwrites this value.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    //网络断开
                    Log.d(TAG, "networkCallback.onLost")
                    currentNetworkType = NETWORK_TYPE_DISCONNECT
                }
            }
            // The default-network callback follows only the network the system currently uses by
            // default.
            connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
        }
    }

    @JvmStatic
    fun unregisterNetworkCallback(context: Context) {
        // Does nothing below API 24 or when no callback is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback != null) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback!!)
            // Cleared so the next register call does not try to unregister this callback again.
            networkCallback = null
        }
    }

    @JvmStatic
    fun getCurrentNetworkType(context: Context): Int {
        Log.d(TAG, "getCurrentNetworkType")

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 如果没有连接网络
        if (connectivityManager.activeNetworkInfo == null || !connectivityManager.activeNetworkInfo!!.isConnected) {
            // Reached when there is no active network or the active one is not connected.
            Log.d(TAG, "getCurrentNetworkType type = $NETWORK_TYPE_DISCONNECT")
            return NETWORK_TYPE_DISCONNECT
        }

        // Stays 999 when the active network is connected but none of the networks is a connected
        // Wi-Fi or mobile network.
        var result = NETWORK_TYPE_OTHERS
        var wifiConnected = false
        var mobileDataConnected = false
        // Scans every network, not only the active one, and Wi-Fi takes precedence: connected
        // Wi-Fi plus connected mobile gives 2.
        for (network in connectivityManager.allNetworks) {
            val networkInfo = connectivityManager.getNetworkInfo(network)
            if (networkInfo?.type == ConnectivityManager.TYPE_WIFI) {
                // The OR keeps the flag true once any Wi-Fi network has been seen connected.
                wifiConnected = wifiConnected or networkInfo.isConnected
            } else if (networkInfo?.type == ConnectivityManager.TYPE_MOBILE) {
                mobileDataConnected = mobileDataConnected or networkInfo.isConnected
            }
        }
        if (wifiConnected) {
            result = NETWORK_TYPE_WIFI

            Log.d(TAG, "getCurrentNetworkType type = $result")

        } else if (mobileDataConnected) {
            // 蜂窝网
            result = NETWORK_TYPE_CELLULAR

            Log.d(TAG, "getCurrentNetworkType type = $result")
        } else {
            Log.d(TAG, "getCurrentNetworkType type = $result")
        }
        return result
    }


    @Deprecated("废弃")
    @Suppress("unused")
    private fun getCurrentNetworkTypePreN(context: Context): Int {
        // Unlike getCurrentNetworkType, this counts a network that is still connecting as
        // connected and reads only the active network.
        var result = NETWORK_TYPE_OTHERS
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
            // 如果没有连接网络
            return NETWORK_TYPE_DISCONNECT
        }

        // Types not listed fall to the empty else branch and keep the starting value 999.
        when (networkInfo.type) {
            ConnectivityManager.TYPE_MOBILE,  // 3G/2G
            ConnectivityManager.TYPE_MOBILE_DUN,  //拨号网络
            ConnectivityManager.TYPE_MOBILE_HIPRI,  //高优先级网络
            ConnectivityManager.TYPE_MOBILE_MMS,  // 彩信
            ConnectivityManager.TYPE_MOBILE_SUPL, // SUPL 定位
            ->
                // 蜂窝网
                result = NETWORK_TYPE_CELLULAR

            ConnectivityManager.TYPE_WIFI ->
                // wifi
                result = NETWORK_TYPE_WIFI

            ConnectivityManager.TYPE_BLUETOOTH,
            ConnectivityManager.TYPE_ETHERNET,
            ConnectivityManager.TYPE_WIMAX,
            -> {
                result = NETWORK_TYPE_OTHERS
            }

            else -> {}
        }

        return result
    }
}
