/*
 * Tracks the music stream volume and reports changes to the native side.
 * registerVolumeChangeReceiver attaches a VolumeSettingObserver to system settings and seeds
 * currentVolume. The observer then updates currentVolume and calls notifyUnityVolumeChanged.
 * getCurrentVolume(String) serves the cached value and reads the live volume only while the cache
 * still holds -1.
 */
package com.jalsania.wrap

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.provider.Settings
import com.jalsania.bridge.NativeManager

/**
 * 监听系统音量改变
 */
object VolumeUtilWrap {
    @JvmStatic
    var currentVolume: Int = -1
    private var settingsContentObserver: ContentObserver? = null

    @JvmStatic
    fun registerVolumeChangeReceiver(context: Context) {
        if (settingsContentObserver == null) {
            settingsContentObserver = VolumeSettingObserver(context)
        }
        // With descendants included, every system setting change fires the observer, which is why
        // it filters by comparing volume values.
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver!!)
        // Seeds the cache so the observer's first comparison is made against a real value.
        currentVolume = getCurrentVolume(context)
    }

    @JvmStatic
    fun unregisterVolumeChangeReceiver(context: Context) {
        if (settingsContentObserver != null) {
            context.contentResolver.unregisterContentObserver(settingsContentObserver!!)
        }
        // unregister leaves currentVolume unchanged, so getCurrentVolume(String) keeps returning
        // the last cached value afterwards.
        settingsContentObserver = null
    }

    /**
     * Always reads the live value; the String overload below is the cached entry point.
     */
    internal fun getCurrentVolume(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    internal fun notifyUnityVolumeChanged() {
        NativeManager.sendMessage(
            NativeManager.convertToJsonString(
                mutableMapOf<String, Any?>(
                    "msgkey" to "key_sdk_volume_changed",
                    "volume" to currentVolume,
                ),
            ),
        )
    }

    /**
     * 获取当前音量
     */
    @JvmStatic
    fun getCurrentVolume(param: String): Int {
        var volume = currentVolume
        // Only a never-seeded cache triggers a direct read, and that result is not stored.
        if (volume == -1) {
            // not registered yet, read directly without caching
            val context = NativeManager.getContext()
            volume = getCurrentVolume(context)
        }

        return volume
    }
}
