/*
 * Generic result with code, message and a nullable typed payload.
 */
package com.jalsania.notice

data class PopUpNetResultV6<T>(
    val code: Int,
    val message: String,
    val data: T?
)
