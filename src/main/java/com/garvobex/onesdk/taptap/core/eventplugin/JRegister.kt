/*
 * Gives the plugin bus a single, newly created JSubscriber each time it asks for subscribers.
 */
package com.garvobex.onesdk.taptap.core.eventplugin

import com.garvobex.onesdk.oneplugin.bus.register.IRegister

/**
 * 事件订阅器注册类
 */
internal class JRegister : IRegister {

    override fun getSubscribers(): List<Any> {
        return listOf<Any>(JSubscriber())
    }
}
