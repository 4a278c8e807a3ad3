package com.garvobex.onesdk.event.oaid

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 开始初始化 MSA SDK
 */
class StartInitOaidEvent : Event()
