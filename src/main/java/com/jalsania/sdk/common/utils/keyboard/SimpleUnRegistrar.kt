package com.jalsania.sdk.common.utils.keyboard

import android.app.Activity
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

/**
 * Removes the layout listener from the activity root. Both are held weakly, so no activity is kept alive.
 */
class SimpleUnRegistrar(activity: Activity, listener: ViewTreeObserver.OnGlobalLayoutListener) : UnRegistrar {
    private val activityRef = WeakReference(activity)
    private val listenerRef = WeakReference(listener)

    override fun unregister() {
        val activity = activityRef.get()
        val listener = listenerRef.get()
        if (activity != null && listener != null) {
            KeyBoardUtils.getActivityRoot(activity).viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        activityRef.clear()
        listenerRef.clear()
    }
}
