/*
 * Watches soft keyboard visibility for an activity and pushes each change to Unity as a JSON
 * message. It also keeps two flags that Unity can poll: one set at once, and one set delay
 * milliseconds later through ScreenUtilWrap's handler. Both flags stay false until
 * registerKeyboardVivibility has run and a change has arrived.
 */
package com.jalsania.wrap

import android.app.Activity
import android.util.Log
import com.jalsania.bridge.NativeManager
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

object KeyboardUtilWrap {

    private const val TAG = "KeyboardUtilWrap"

    // 虚拟键盘是否打开
    private var isKeyboardOpen = false

    // 虚拟键盘是否打开延迟版，状态在延迟时间后才更新
    private var isKeyboardOpenDelay = false

    // 延迟处理虚拟键盘状态的延迟时间
    @JvmStatic
    var delay = 200L

    /**
     * 需要在 Activity 里注册
     */
    @JvmStatic
    fun registerKeyboardVivibility(activity: Activity) {
        KeyboardVisibilityEvent.setEventListener(
            activity, object : KeyboardVisibilityEventListener { override fun onVisibilityChanged(isOpen: Boolean) {
            isKeyboardOpen = isOpen
            // With the default delay of 200, the delayed flag trails the real state by 200 ms.
            // Each change posts its own update, so a quick open and then close applies both
            // updates after the delay instead of cancelling the first.
            ScreenUtilWrap.handler.postDelayed({
                isKeyboardOpenDelay = isOpen
            }, delay)

            // 根据状态通知 Unity
            Log.d(TAG, "isOpen: $isOpen")
            var map: MutableMap<String, Any> = mutableMapOf()
            map["msgkey"] = "key_keyboard_visibility"
            map["isOpen"] = isOpen
            NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        } })
    }

    @JvmStatic
    fun isKeyboardOpen(param: String): Boolean {
        Log.d(TAG, "isKeyboardOpen: $param isOpen: $isKeyboardOpen")
        return isKeyboardOpen
    }

    @JvmStatic
    fun isKeyboardOpenDelay(param: String): Boolean {
        Log.d(TAG, "isKeyboardOpenDelay: $param isOpen delay: $isKeyboardOpenDelay")
        return isKeyboardOpenDelay
    }
}
