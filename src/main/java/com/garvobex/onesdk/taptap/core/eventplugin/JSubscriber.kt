/*
 * Bridges SDK bus events to TapTap. The OAID goes to TapTapHelper, and the permission-finished
 * event starts TapTapHelper.init with the configured client id and token. The login-verified event
 * sets the user through TapTapDbHelper, and the logout event clears it. JSubscriber holds no
 * fields, so each handler depends only on its own event.
 */
package com.garvobex.onesdk.taptap.core.eventplugin

import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.DebugUtil
import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.LogoutSuccessEvent
import com.garvobex.onesdk.event.oaid.GetOaidSuccessEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.onesdk.taptap.core.TapTapDbHelper
import com.garvobex.onesdk.taptap.core.TapTapHelper

/**
 * TapTapSDK 订阅器
 */
internal class JSubscriber {

    /**
     * oaid 获取成功
     */
    @Subscribe(event = GetOaidSuccessEvent::class)
    fun onGetOaidSuccess(event: GetOaidSuccessEvent) {
        LogUtil.d("onGetOaidSuccess event = $event")
        // The OAID is forwarded exactly as received, with no filtering here.
        TapTapHelper.setOAID(event.oaid)
    }

    /**
     * 隐私与权限流程结束后初始化 TapTap SDK
     */
    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onPermissionRequired(event: OnPermissionRequiredEvent) {
        val context = event.activity
        // Without TapTap config both getters give null; init then finds both switches off.
        TapTapHelper.init(context, BtParamUtil.getTapTapClientId(context).orEmpty(),
            BtParamUtil.getTapTapClientToken(context).orEmpty(), DebugUtil.getInstance().isLogFlag)
    }

    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLoginVerified(event: LoginVerifiedSuccessEvent) {
        // The same userId is passed as both arguments of setUser.
        TapTapDbHelper.setUser(event.userId, event.userId)
    }

    @Subscribe(event = LogoutSuccessEvent::class)
    fun onLogout(event: LogoutSuccessEvent) {
        TapTapDbHelper.clearUser()
    }
}
