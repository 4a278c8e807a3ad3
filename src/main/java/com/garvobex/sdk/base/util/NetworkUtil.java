package com.garvobex.sdk.base.util;

import android.content.Context;

import com.jalsania.sdk.common.utils.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * The first IPv4 address of an interface that is up, loopback left out; "" when there is
     * none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            LogBaseUtil.warnOneSDKTag("getIpAddress failed: " + e);
        }
        return "";
    }

    /** The name of the active network type, as NetworkUtils gives it ("wifi", "4g", "none" ...). */
    public static String getNetworkTypeName(Context context) {
        return NetworkUtils.getNetworkTypeStr(context);
    }
}
