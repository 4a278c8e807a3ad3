/*
 * Immutable notice entry record; data class equality and hashing cover all nine fields.
 */
package com.jalsania.notice

data class NoticeBoardItemV6(
    val flag: String,
    val flagName: String,
    val moduleCode: String,
    val level: Int,
    val id: Int,
    val title: String,
    val url: String,
    val isAlter: Int,
    val order: Int
)
