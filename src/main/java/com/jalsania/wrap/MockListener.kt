package com.jalsania.wrap

/**
 * Takes the message that would go to Unity, where one is set (DeviceUtilWrap.mockListener).
 */
interface MockListener {
    fun onMockResult(message: String)
}
