/*
 * Notified with true when the soft keyboard opens, false when it closes.
 */
package com.jalsania.sdk.common.utils.keyboard

interface KeyBoardVisibilityListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
