/*
 * Detects whether the soft keyboard is showing by comparing the window's visible frame with the
 * full root view height, and reports changes through a global-layout listener. registerListener
 * attaches a listener to the activity root's view tree observer that calls isKeyBoardVisible on
 * every layout pass, and it remembers the last answer so the callback fires only on transitions.
 * Both paths depend on the window being resized when the keyboard opens, which is why
 * ADJUST_NOTHING is rejected up front.
 */
package com.jalsania.sdk.common.utils.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

object KeyBoardUtils {

    /**
     * return true if keyboard is already visible. false otherwise
     */
    fun isKeyBoardVisible(activity: Activity): Boolean {
        val r = Rect()
        val activityRoot = getActivityRoot(activity)
        activityRoot.getWindowVisibleDisplayFrame(r)
        val location = IntArray(2)
        getContentRoot(activity).getLocationOnScreen(location)
        val screenHeight = activityRoot.rootView.height

        // height of the screen not covered by the visible frame and the content offset
        val keypadHeight = screenHeight - r.height() - location[1]

        // 0.15 ratio is perhaps enough to determine keypad height.
        return keypadHeight > screenHeight * 0.15
    }

    fun registerListener(activity: Activity, listener: KeyBoardVisibilityListener): UnRegistrar {
        // Masking keeps only the adjust bits, so other soft input flags such as the state bits do
        // not affect the check below.
        val softInputMode = activity.window.attributes.softInputMode.and(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
        // Throws IllegalArgumentException with this message when the adjust mode is nothing,
        // before any listener is added.
        require(softInputMode.and(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            "activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized"
        }
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Starts false, so a first layout with the keyboard hidden is silent and only a first
            // layout with it shown reports true.
            private var wasOpened = false

            override fun onGlobalLayout() {
                val isOpen = isKeyBoardVisible(activity)
                if (isOpen == wasOpened) {
                    return
                }
                wasOpened = isOpen
                listener.onVisibilityChanged(isOpen)
            }
        }
        getActivityRoot(activity).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return SimpleUnRegistrar(activity, layoutListener)
    }

    private fun getContentRoot(activity: Activity): ViewGroup {
        // The !! throws NullPointerException if the content view cannot be found.
        return activity.findViewById<ViewGroup>(android.R.id.content)!!
    }

    internal fun getActivityRoot(activity: Activity): View {
        return getContentRoot(activity).rootView
    }
}
