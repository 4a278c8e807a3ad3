/*
 * Receives the V6 notice list and a single notice's detail, either of which may be null.
 */
package com.jalsania.notice

/**
 * 设置后 V6 公告信息与详情交给它，而不是发给 Unity
 */
interface NoticeDetailListener {
    fun onNoticeDetailResult(result: PopUpNetResultV6<NoticeBoardDetail>?)

    fun onNoticeInfoResult(result: PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>?)
}
