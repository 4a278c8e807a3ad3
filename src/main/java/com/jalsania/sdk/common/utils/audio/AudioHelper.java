/*
 * Reports which kind of headphone output is active as one of three int codes, with one method per
 * side of API 23. Below 23 it reads AudioManager's Bluetooth and wired-headset flags. From 23 it
 * collects the type of each output device and passes the array to AudioOutputDeviceTypeClassifier,
 * which ranks Bluetooth above wired. Each method returns the disconnected code when called on the
 * wrong side of that version, so callers must choose by SDK level.
 */
package com.jalsania.sdk.common.utils.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.jalsania.sdk.common.utils.log.LogUtils;

/*** 耳机相关的工具
 */
public class AudioHelper {
    /**
     * Return codes shared with the classifier; callers compare results against these values.
     */
    public static final int TYPE_HEADPHONES_DISCONNECTED = 0;
    public static final int TYPE_HEADPHONES_WIRED = 1;
    public static final int TYPE_HEADPHONES_BLUETOOTH = 2;

    /*** API 23以前获取判断使用哪种类型的耳机
     */
    public static int getHeadphoneTypeBefore23(Context context) {
        // On API 23 and above this returns disconnected without querying anything, so calling the
        // wrong method reads as no headphones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return TYPE_HEADPHONES_DISCONNECTED;
        }
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Bluetooth is checked first, so with SCO or A2DP on and a wired headset plugged in, the
        // result is Bluetooth.
        if (mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn()) {
            return TYPE_HEADPHONES_BLUETOOTH;
        } else if (mAudioManager.isWiredHeadsetOn()) {
            return TYPE_HEADPHONES_WIRED;
        } else {
            return TYPE_HEADPHONES_DISCONNECTED;
        }

    }

    /*** API 23以后获取判断使用哪种类型的耳机
     */
    public static int getHeadphoneTypeAfter23(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return TYPE_HEADPHONES_DISCONNECTED;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only output devices are listed; the type codes are copied into a plain int array because
        // the classifier works on ints.
        AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        int[] types = new int[devices.length];
        for (int i = 0; i < devices.length; i++) {
            int type = devices[i].getType();
            LogUtils.d("getHeadphoneTypeAfter23 type = " + type);
            types[i] = type;
        }
        return AudioOutputDeviceTypeClassifier.resolveHeadphoneType(types);
    }

}
