/*
 * Receives a picked path with extra string values, or an exception.
 */
package com.jalsania.picker

interface PickerCallback {
    fun onPickFinish(path: String?, ext: Map<String, String>?)

    fun onException(e: Exception)
}
