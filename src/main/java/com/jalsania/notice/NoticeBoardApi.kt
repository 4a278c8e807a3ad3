/*
 * Retrofit declarations of the notice endpoints. Each is a POST whose body is built from the
 * argument, and each reply comes wrapped in NetResult as an RxJava Single. The v5 path has two
 * methods, one with a typed parameter and one with a free map. The v6 methods return
 * PopUpNetResultV6 bodies.
 */
package com.jalsania.notice

import com.jalsania.network.entity.NetResult
import com.jalsania.notice.entity.GetNoticeBoardInfoParam
import com.jalsania.notice.entity.RequestNoticeParam
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 公告服务接口，路径相对于 noticeServerUrl
 */
interface NoticeBoardApi {
    @POST("notice/v4/board")
    fun queryNoticeBoard(@Body param: RequestNoticeParam): Single<NetResult<NoticeBoardEntity>>

    @POST("notice/v5/board")
    fun queryNoticeBoardV5(@Body param: RequestNoticeParam): Single<NetResult<NoticeBoardEntity>>

    @POST("notice/v5/board")
    fun queryNoticeBoardV5ByMap(@Body param: Map<String, @JvmSuppressWildcards Any>): Single<NetResult<NoticeBoardEntity>>

    @POST("notice/v6/board")
    fun getNoticeBoardV6(@Body param: GetNoticeBoardInfoParam): Single<NetResult<PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>>>

    @POST("notice/v6/detail")
    fun queryNoticeBoardDetailV6(@Body param: Map<String, String>): Single<NetResult<PopUpNetResultV6<NoticeBoardDetail>>>
}
