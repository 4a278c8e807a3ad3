package com.garvobex.onesdk.event.launch

import android.app.Activity
import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 权限申请结束，进入游戏前
 */
class OnPermissionRequiredEvent(
    val phoneStateGranted: Boolean,
    val storageGranted: Boolean,
    val activity: Activity
) : Event()
