/*
 * A response that maps each string key to a list of notice items, with a result code.
 */
package com.jalsania.notice

data class NoticeBoardEntity(
        val code: Int,
        val detail: Any,
        val value: HashMap<String, List<NoticeBoardItem>>
)
