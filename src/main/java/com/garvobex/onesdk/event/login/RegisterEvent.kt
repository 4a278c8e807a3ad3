package com.garvobex.onesdk.event.login

import com.garvobex.onesdk.oneplugin.bus.event.Event

/**
 * 注册完成
 */
class RegisterEvent @JvmOverloads constructor(
    /**
     * 用户ID
     */
    val userId: String,
    /**
     * 用户的注册平台
     */
    val userTypeName: String,
    /**
     * 一号通SDK版本号
     */
    val frameSdkVersion: String,
    /**
     * 当前登录用户的渠道值
     */
    val mediaId: Int = 0,
    /**
     * 事件标识
     */
    val eventTraceId: String = "",
    /**
     * 行为标识
     */
    val behaviorCode: String = ""
) : Event()
