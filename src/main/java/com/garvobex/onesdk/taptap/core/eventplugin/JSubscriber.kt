package com.garvobex.onesdk.taptap.core.eventplugin

import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.event.oaid.GetOaidSuccessEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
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
        // Runs on every GetOaidSuccessEvent and passes the OAID to TapTapHelper unchanged.
        TapTapHelper.setOAID(event.oaid)
    }

}
