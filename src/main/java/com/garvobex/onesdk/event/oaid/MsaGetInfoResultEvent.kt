package com.garvobex.onesdk.event.oaid

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * MSA SDK 返回的设备支持情况
 */
class MsaGetInfoResultEvent(
    val isSupport: String,
    val isLimited: String,
    val isSupportRequestOaidPermission: String
) : Event()
