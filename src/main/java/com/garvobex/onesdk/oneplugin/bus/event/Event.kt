package com.garvobex.onesdk.oneplugin.bus.event

/**
 * Base of every event posted on [com.garvobex.onesdk.oneplugin.bus.OnePluginBus].
 */
abstract class Event
