/*
 * Receives a possibly null board result and game link urls.
 */
package com.jalsania.notice

/**
 * 设置后公告结果与游戏链接交给它，而不是发给 Unity
 */
interface NoticeBoardListener {
    fun onRequestResult(noticeBoardEntity: NoticeBoardEntity?)

    fun onGameLink(url: String)
}
