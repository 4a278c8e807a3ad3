/*
 * Contract for receiving get, post and before-close events.
 */
package com.jalsania.android.webview.bridge.unity

/**
 * outside impl this listener
 */
interface WebBridgeListener {

    fun getAction(data: Map<String, Any>)

    fun postAction(data: Map<String, Any>)

    fun beforeCloseAction()
}
