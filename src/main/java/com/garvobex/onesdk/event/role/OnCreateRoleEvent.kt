package com.garvobex.onesdk.event.role

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 创建角色
 */
class OnCreateRoleEvent(
    val roleId: String,
    val roleInfoMap: Map<String, Any>?
) : Event()
