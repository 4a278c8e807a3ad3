/*
 * Immutable parameter bundle; all nine fields lack defaults, so callers must supply each one.
 */
package com.jalsania.notice.entity

data class GetNoticeBoardInfoParam(
    val gameId: String,
    val platformId: String,
    val zoneId: String,
    val serverId: String,
    val langCode: String,
    val packageVersion: Int,
    val version: String,
    val contentType: String,
    val osType: String
)
