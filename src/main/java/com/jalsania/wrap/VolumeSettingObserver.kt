/*
 * Rereads the music stream volume on every settings change it observes. Only when that value
 * differs from VolumeUtilWrap.currentVolume does it store the new value and notify the native
 * side.
 */
package com.jalsania.wrap

import android.content.Context
import android.database.ContentObserver

internal class VolumeSettingObserver(val context: Context) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val curretVolume = VolumeUtilWrap.getCurrentVolume(context)
        if (curretVolume != VolumeUtilWrap.currentVolume) {
            VolumeUtilWrap.currentVolume = curretVolume
            VolumeUtilWrap.notifyUnityVolumeChanged()
        }
    }
}
