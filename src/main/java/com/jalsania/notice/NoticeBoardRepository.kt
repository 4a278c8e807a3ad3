/*
 * Turns plain arguments into NoticeBoardApi request bodies and returns its Singles unchanged,
 * leaving threading and subscription to callers. The service is created once for each repository
 * instance, when the instance is constructed.
 */
package com.jalsania.notice

import com.jalsania.network.createNetService
import com.jalsania.network.entity.NetResult
import com.jalsania.notice.entity.GetNoticeBoardInfoParam
import com.jalsania.notice.entity.RequestNoticeParam
import io.reactivex.Single

/**
 * 公告请求，使用 NoticeBoardWrap 以 "notice" 注册的服务
 */
class NoticeBoardRepository {

    private val api = createNetService(NoticeBoardApi::class.java, "notice")

    /**
     * The v4 call passes all seven values by position, so their order must match
     * RequestNoticeParam's constructor.
     */
    fun queryNoticeBoard(
        appCode: String, channelId: String, packageVersion: Int, version: String,
        zoneId: String, osType: String, langCode: String
    ): Single<NetResult<NoticeBoardEntity>> =
        api.queryNoticeBoard(RequestNoticeParam(appCode, channelId, packageVersion, version, zoneId, osType, langCode))

    /**
     * The v5 call uses named arguments and sets serverId and gameId. It omits appCode, so
     * RequestNoticeParam's default value applies.
     */
    fun queryNoticeBoardV5(
        gameId: String, channelId: String, packageVersion: Int, version: String,
        serverId: String, zoneId: String, osType: String, langCode: String
    ): Single<NetResult<NoticeBoardEntity>> =
        api.queryNoticeBoardV5(
            RequestNoticeParam(
                channelId = channelId, packageVersion = packageVersion, version = version, zoneId = zoneId,
                osType = osType, langCode = langCode, serverId = serverId, gameId = gameId
            )
        )

    /**
     * The map is posted as it is, with no keys added or checked.
     */
    fun queryNoticeBoardV5ByMap(map: Map<String, Any>): Single<NetResult<NoticeBoardEntity>> =
        api.queryNoticeBoardV5ByMap(map)

    fun getNoticeBoardV6(
        gameId: String, platformId: String, zoneId: String, serverId: String, langCode: String,
        packageVersion: Int, version: String, contentType: String, osType: String
    ): Single<NetResult<PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>>> =
        api.getNoticeBoardV6(
            GetNoticeBoardInfoParam(gameId, platformId, zoneId, serverId, langCode, packageVersion, version, contentType, osType)
        )

    /**
     * The detail body is a string map with the keys id, langCode and version.
     */
    fun queryNoticeBoardDetailV6(id: String, langCode: String, version: String): Single<NetResult<PopUpNetResultV6<NoticeBoardDetail>>> =
        api.queryNoticeBoardDetailV6(mapOf("id" to id, "langCode" to langCode, "version" to version))
}
