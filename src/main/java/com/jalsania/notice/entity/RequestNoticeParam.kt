package com.jalsania.notice.entity

//* channelId 渠道,
//* version app版本号
//* packageVersion app包版本号
data class RequestNoticeParam(@Deprecated("") var appCode: String = "",
                              var channelId: String = "-1",
                              var packageVersion: Int = -1,
                              var version: String = "-1",
                              var zoneId: String = "-1",
                              var osType: String = "0",
                              var langCode: String = "",
                              var serverId: String = "-1",
                              var gameId: String = "") {
}
