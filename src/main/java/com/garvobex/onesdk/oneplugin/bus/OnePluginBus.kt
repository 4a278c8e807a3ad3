package com.garvobex.onesdk.oneplugin.bus

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.onesdk.oneplugin.bus.event.Event
import com.garvobex.onesdk.oneplugin.bus.register.IRegister
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Event bus between the SDK and its plug-ins.
 *
 * Each plug-in names its register class (an [IRegister]) or its subscriber class in the manifest:
 * `<meta-data android:name="<class name>" android:value="onePluginSubscriber" />`.
 * [init] registers the classes of those entries that are present in the app; a plug-in that is
 * not in the app is skipped. [post] calls, on the poster's thread, every [Subscribe] method whose
 * event class matches the posted event.
 */
object OnePluginBus {

    private const val TAG = "OnePluginBus"

    /** The meta-data value that marks an entry as a plug-in register or subscriber class. */
    const val META_VALUE_SUBSCRIBER = "onePluginSubscriber"

    private class Handler(val target: Any, val method: Method, val eventClass: Class<*>)

    private val handlers = CopyOnWriteArrayList<Handler>()

    /** Names of the register and subscriber classes already registered. */
    private val registered = HashSet<String>()

    /**
     * Registers the plug-ins named in the manifest. A later call registers only the ones that are
     * not registered yet.
     */
    @Synchronized
    fun init(context: Context) {
        val metaData = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return
        for (key in metaData.keySet()) {
            if (META_VALUE_SUBSCRIBER != metaData.get(key) || !registered.add(key)) continue
            val instance = try {
                Class.forName(key).getDeclaredConstructor().let {
                    it.isAccessible = true
                    it.newInstance()
                }
            } catch (e: ClassNotFoundException) {
                Log.i(TAG, "plug-in $key is not in this app")
                continue
            }
            if (instance is IRegister) {
                instance.getSubscribers().forEach { register(it) }
            } else {
                register(instance)
            }
        }
    }

    /**
     * Adds every [Subscribe] method of [subscriber].
     */
    private fun register(subscriber: Any) {
        for (method in subscriber.javaClass.declaredMethods) {
            val subscribe = method.getAnnotation(Subscribe::class.java) ?: continue
            method.isAccessible = true
            handlers.add(Handler(subscriber, method, subscribe.event.java))
            Log.i(TAG, "register ${subscriber.javaClass.name}.${method.name} for ${subscribe.event.java.simpleName}")
        }
    }

    fun post(event: Event) {
        for (handler in handlers) {
            if (!handler.eventClass.isInstance(event)) continue
            try {
                handler.method.invoke(handler.target, event)
            } catch (e: InvocationTargetException) {
                // One failing plug-in must not keep the event from the others.
                Log.e(TAG, "${handler.target.javaClass.name}.${handler.method.name} failed", e.targetException)
            }
        }
    }
}
