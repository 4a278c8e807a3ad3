package com.garvobex.onesdk.event.launch

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 权限说明页确认
 */
class OnPermissionLayoutConfirmEvent : Event()
