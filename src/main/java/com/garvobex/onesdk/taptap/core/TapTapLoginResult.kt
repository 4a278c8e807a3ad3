/*
 * Carries the outcome of a TapTap login as one immutable value whose status tells which optional
 * fields are filled. success fills the token and profile fields, failed fills only errorMsg, and
 * cancel fills nothing beyond the status. Every field except status defaults to null, so callers
 * should check status before reading the rest.
 */
package com.garvobex.onesdk.taptap.core

import kotlin.jvm.JvmStatic

data class TapTapLoginResult(
    val status: Status,
    val kid: String? = null,
    val tokenType: String? = null,
    val macKey: String? = null,
    val macAlgorithm: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val openId: String? = null,
    val unionId: String? = null,
    val email: String? = null,
    val errorMsg: String? = null
) {
    /**
     * There are three outcomes, and each companion factory below fixes exactly one of them.
     */
    enum class Status {
        SUCCESS,
        FAILED,
        CANCEL
    }

    companion object {
        @JvmStatic
        fun success(
            kid: String?,
            tokenType: String?,
            macKey: String?,
            macAlgorithm: String?,
            name: String?,
            avatar: String?,
            openId: String?,
            unionId: String?,
            email: String?
        ): TapTapLoginResult {
            return TapTapLoginResult(
                status = Status.SUCCESS,
                kid = kid,
                tokenType = tokenType,
                macKey = macKey,
                macAlgorithm = macAlgorithm,
                name = name,
                avatar = avatar,
                openId = openId,
                unionId = unionId,
                email = email
            )
        }

        @JvmStatic
        fun failed(errorMsg: String?): TapTapLoginResult {
            return TapTapLoginResult(
                status = Status.FAILED,
                errorMsg = errorMsg
            )
        }

        @JvmStatic
        fun cancel(): TapTapLoginResult {
            return TapTapLoginResult(
                status = Status.CANCEL
            )
        }
    }
}
