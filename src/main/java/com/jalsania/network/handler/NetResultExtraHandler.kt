/*
 * Receives a result's code and extras; extras may be JsonNull.
 */
package com.jalsania.network.handler

import com.google.gson.JsonElement

/**
 * 处理服务端返回的 extras
 */
interface NetResultExtraHandler {
    fun handleNetResult(code: Int, extras: JsonElement)
}
