package com.garvobex.onesdk.event.launch

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 隐私政策页确认
 */
class OnPolicyLayoutConfirmEvent : Event()
