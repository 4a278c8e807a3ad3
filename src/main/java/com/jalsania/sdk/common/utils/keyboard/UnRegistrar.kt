package com.jalsania.sdk.common.utils.keyboard

/**
 * Handle returned by KeyBoardUtils.registerListener; unregister stops the callbacks.
 */
interface UnRegistrar {
    fun unregister()
}
