/*
 * Generic result pairing a code, an unparsed Gson popup tree and optional data.
 */
package com.jalsania.notice

import com.google.gson.JsonElement

data class PopUpNetResult<T>(
    val code: Int,
    val popup: JsonElement?,
    val data: T?
)
