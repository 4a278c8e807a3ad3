package com.garvobex.onesdk.event.role

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 角色升级
 */
class OnUpgradeRoleEvent(
    val roleLevel: Int,
    val roleInfoMap: Map<String, Any>?
) : Event()
