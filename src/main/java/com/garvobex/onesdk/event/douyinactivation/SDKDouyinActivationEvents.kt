package com.garvobex.onesdk.event.douyinactivation

import android.content.Context
import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 抖音设备激活
 */
class SDKDouyinActivationEvents(val context: Context) : Event()
