/*
 * Passes host SDK bus events on to BtYinliSdkController. Setup runs on the permission-required
 * event with an access token from manifest metadata and the channel ID. OAID, login and logout are
 * forwarded without filters. Register is forwarded only for mediaId 10, and a server time
 * difference is turned into a calibrated timestamp.
 */
package com.garvobex.yinli.sdk.plugin

import android.content.Context

import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.ContextUtil2
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.event.TimeDiffEvent
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.LogoutSuccessEvent
import com.garvobex.onesdk.event.login.RegisterEvent
import com.garvobex.onesdk.event.oaid.GetOaidSuccessEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.yinli.sdk.BtYinliSdkController

class Subscriber {

    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onInit(event: OnPermissionRequiredEvent) {
        val ctx = event.activity as Context
        val btYinliAccessToken = ManifestUtil.getMetaData(ctx, "btYinliAccessToken")
        val channelId = BtParamUtil.getBtChannelId(ctx).toString()
        // Setup and start happen in a single call, and it gets the raw access token with no
        // trimming.
        BtYinliSdkController.setupAndStart(ctx, btYinliAccessToken, channelId)
    }

    @Subscribe(event = GetOaidSuccessEvent::class)
    fun getOaidSuccess(event: GetOaidSuccessEvent) {
        // The application context from ContextUtil2 is used here, not an activity.
        BtYinliSdkController.setOaid(ContextUtil2.getInstance().context, event.oaid)
    }

    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLogin(event: LoginVerifiedSuccessEvent) {
        // Unlike register, login has no mediaId filter.
        BtYinliSdkController.login(event.userId, event.userTypeName)
    }

    @Subscribe(event = RegisterEvent::class)
    fun onRegister(event: RegisterEvent) {
        if (event.mediaId != 10) {
            return
        }
        BtYinliSdkController.register(event.userId, event.userTypeName)
    }

    @Subscribe(event = LogoutSuccessEvent::class)
    fun onLogoutSuccess(event: LogoutSuccessEvent) {
        BtYinliSdkController.logout()
    }

    @Subscribe(event = TimeDiffEvent::class)
    fun onTimeDiffEvent(event: TimeDiffEvent) {
        // The offset is added to the device clock at the moment of handling; for example a clock
        // of 1000000 with a timeDiff of -500 gives 999500.
        val timeCalibrateInMills = System.currentTimeMillis() + event.timeDiff
        BtYinliSdkController.calibrateTime(timeCalibrateInMills)
    }

}
