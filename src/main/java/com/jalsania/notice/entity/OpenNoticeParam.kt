/*
 * Mutable parameter holder whose fields default to zero and an empty list.
 */
package com.jalsania.notice.entity

import com.jalsania.notice.NoticeBoardItem

data class OpenNoticeParam(
    var x: Int = 0,
    var y: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var itemList: List<NoticeBoardItem> = emptyList()
)
