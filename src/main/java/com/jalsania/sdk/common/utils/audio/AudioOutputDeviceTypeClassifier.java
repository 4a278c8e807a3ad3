/*
 * Maps AudioDeviceInfo output type codes to one of AudioHelper's three headphone codes: Bluetooth
 * first, then wired, otherwise disconnected.
 */
package com.jalsania.sdk.common.utils.audio;

import android.media.AudioDeviceInfo;

final class AudioOutputDeviceTypeClassifier {
    private AudioOutputDeviceTypeClassifier() {
    }

    static int resolveHeadphoneType(int... deviceTypes) {
        boolean hasBluetooth = false;
        boolean hasWired = false;
        // Every code is scanned before deciding, so order does not matter: {wired headset, A2DP}
        // still gives Bluetooth. An empty array gives disconnected.
        for (int deviceType : deviceTypes) {
            if (isBluetoothOutput(deviceType)) {
                hasBluetooth = true;
                // A code that matched Bluetooth skips the wired check.
                continue;
            }
            if (isWiredOutput(deviceType)) {
                hasWired = true;
            }
        }
        if (hasBluetooth) {
            return AudioHelper.TYPE_HEADPHONES_BLUETOOTH;
        }
        if (hasWired) {
            return AudioHelper.TYPE_HEADPHONES_WIRED;
        }
        return AudioHelper.TYPE_HEADPHONES_DISCONNECTED;
    }

    private static boolean isBluetoothOutput(int deviceType) {
        return deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || deviceType == AudioDeviceInfo.TYPE_BLE_BROADCAST
                || deviceType == AudioDeviceInfo.TYPE_BLE_HEADSET
                || deviceType == AudioDeviceInfo.TYPE_BLE_SPEAKER;
    }

    /**
     * A generic USB device counts as wired, along with USB and analog headsets.
     */
    private static boolean isWiredOutput(int deviceType) {
        return deviceType == AudioDeviceInfo.TYPE_USB_HEADSET
                || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || deviceType == AudioDeviceInfo.TYPE_USB_DEVICE;
    }
}
