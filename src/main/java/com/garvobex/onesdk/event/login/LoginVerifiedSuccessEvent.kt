package com.garvobex.onesdk.event.login

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 登录验证成功
 */
class LoginVerifiedSuccessEvent(
    val userId: String,
    val userTypeName: String,
    val frameSdkVersion: String,
    val zcToken: String,
    val openId: String
) : Event()
