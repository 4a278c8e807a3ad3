/*
 * One notice board list entry, grouped by key in NoticeBoardEntity.value; here flag and moduleCode
 * are Int values.
 */
package com.jalsania.notice

data class NoticeBoardItem(
        val flag: Int,
        val flagName: String,
        val moduleCode: Int,
        val level: Int,
        val id: Int,
        val title: String,
        val url: String,
        val isAlter: Int,
        val order: Int
)
