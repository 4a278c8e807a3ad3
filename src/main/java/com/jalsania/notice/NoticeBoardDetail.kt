/*
 * Holds the detail of one notice board entry; here flag and moduleCode are strings.
 */
package com.jalsania.notice

data class NoticeBoardDetail(
        val flag: String,
        val flagName: String,
        val moduleCode: String,
        val id: Int,
        val title: String,
        val url: String,
        val content: String,
        val headPicUrl: String,
        val contentType: String
)
