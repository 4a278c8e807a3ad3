package com.garvobex.onesdk.event.launch

import android.app.Activity
import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * SDK 即将初始化
 */
class OneSDKWillInitEvent(val activity: Activity) : Event()
