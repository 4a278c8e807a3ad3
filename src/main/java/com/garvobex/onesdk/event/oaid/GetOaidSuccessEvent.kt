package com.garvobex.onesdk.event.oaid

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 获取到 OAID
 */
class GetOaidSuccessEvent(val oaid: String) : Event()
