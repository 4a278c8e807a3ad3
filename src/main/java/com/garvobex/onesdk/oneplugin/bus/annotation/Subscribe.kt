package com.garvobex.onesdk.oneplugin.bus.annotation

import com.garvobex.onesdk.oneplugin.bus.event.Event
import kotlin.reflect.KClass

/**
 * Marks a subscriber method that receives each posted event of type [event]. The method takes
 * that event as its only parameter.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe(val event: KClass<out Event>)
