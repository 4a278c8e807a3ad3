package com.garvobex.onesdk.event.callback

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 三方SDK方法调用上报
 */
class OnMethodInvokeEvent(
    val thirdSdkName: String,
    val methodName: String,
    val reportData: String
) : Event()
