package com.jalsania.network.entity

import com.google.gson.JsonElement

/**
 * 服务端统一返回结构，code 为 0 表示成功
 */
data class NetResult<T>(
    val code: Int,
    val extras: JsonElement?,
    val data: T?
)
