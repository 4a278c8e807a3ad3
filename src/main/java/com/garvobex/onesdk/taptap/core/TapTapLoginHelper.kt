/*
 * Wraps TapTap login so that every outcome reaches the caller through one callback carrying a
 * TapTapLoginResult. login first reuses the current TapTap account. Only when there is none does
 * it start authorization with the single "public_profile" scope. Accounts from both paths go
 * through toResult, while failure and cancel map to their own results. logout only delegates to
 * TapTapLogin.
 */
package com.garvobex.onesdk.taptap.core

import android.app.Activity
import com.garvobex.onesdk.common.utils.LogUtil
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin

/**
 * TapTap 登录封装。
 *
 * 内部流程：
 * 1. TapTapLogin.getCurrentTapAccount() 已有账号时直接复用
 * 2. 否则拉起授权登录，成功后把 TapTapAccount 字段拷贝到 TapTapLoginResult 回调
 * 3. 失败/取消透传给调用方
 */
object TapTapLoginHelper {

    private const val TAG = "TapTapLoginHelper"

    /**
     * 尝试登录 TapTap，结果通过 [LoginCallback] 回调。
     */
    fun login(activity: Activity, callback: LoginCallback) {
        // 1. 已登录账号直接复用。
        val cached = TapTapLogin.getCurrentTapAccount()
        // With an account already present, the callback fires synchronously inside login(), and no
        // authorization screen is shown. The return stops a second login from also starting.
        if (cached != null) {
            callback.onResult(toResult(cached))
            return
        }
        // 2. 走授权登录。
        TapTapLogin.loginWithScopes(activity, arrayOf("public_profile"), object : TapTapCallback<TapTapAccount> {
            override fun onSuccess(account: TapTapAccount) {
                callback.onResult(toResult(account))
            }

            override fun onFail(exception: TapTapException) {
                LogUtil.w("$TAG login onFail: ${exception.message}")
                // exception.message can be null, and it is passed to failed() as is, without a
                // default.
                callback.onResult(TapTapLoginResult.failed(exception.message))
            }

            override fun onCancel() {
                callback.onResult(TapTapLoginResult.cancel())
            }
        })
    }

    /** 登出 TapTap 会话。 */
    fun logout() {
        TapTapLogin.logout()
    }

    /** 把 TapTapAccount 摊平为 result，业务侧只读基础字段。 */
    private fun toResult(account: TapTapAccount): TapTapLoginResult {
        // accessToken is treated as nullable. When it is absent, kid, tokenType, macKey and
        // macAlgorithm all become null, while the account's profile fields are still copied.
        val token = account.accessToken
        return TapTapLoginResult.success(
            kid = token?.kid,
            tokenType = token?.tokenType,
            macKey = token?.macKey,
            macAlgorithm = token?.macAlgorithm,
            name = account.name,
            avatar = account.avatar,
            openId = account.openId,
            unionId = account.unionId,
            email = account.email
        )
    }

    /**
     * Success, failure and cancel all arrive through this one method, so the implementer must tell
     * them apart from the result itself.
     */
    interface LoginCallback {
        fun onResult(result: TapTapLoginResult)
    }
}
