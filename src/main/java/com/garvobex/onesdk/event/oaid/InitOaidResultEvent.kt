package com.garvobex.onesdk.event.oaid

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * MSA SDK 初始化结果码
 */
class InitOaidResultEvent(val code: String) : Event()
