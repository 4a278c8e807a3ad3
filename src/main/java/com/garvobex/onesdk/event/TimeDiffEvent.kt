package com.garvobex.onesdk.event

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 服务器时间与本地时间之差（毫秒，服务器 - 本地）
 */
class TimeDiffEvent(val timeDiff: Long) : Event()
