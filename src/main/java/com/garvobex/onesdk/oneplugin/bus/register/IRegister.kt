package com.garvobex.onesdk.oneplugin.bus.register

/**
 * A plug-in's register class: hands the bus the subscriber objects of that plug-in.
 */
interface IRegister {
    fun getSubscribers(): List<Any>
}
