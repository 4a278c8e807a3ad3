package com.garvobex.onesdk.event.lifecycle

import android.app.Activity
import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 游戏 Activity onResume
 */
class OnResumeEvent(val activity: Activity) : Event()
