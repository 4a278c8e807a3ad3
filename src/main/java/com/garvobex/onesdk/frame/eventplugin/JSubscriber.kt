/*
 * Receives SDK bus events through its @Subscribe-annotated methods and routes each one to a single
 * action. Method-invoke reports and the three OAID-initialisation stages go to SaTrackManager as
 * tracked events with string-valued properties. The time difference and the login-verified token
 * data go to ZCTokenHelper. The handlers share no state, so the order in which events arrive does
 * not affect them.
 */
package com.garvobex.onesdk.frame.eventplugin

import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.event.TimeDiffEvent
import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.oaid.InitOaidResultEvent
import com.garvobex.onesdk.event.oaid.MsaGetInfoResultEvent
import com.garvobex.onesdk.event.oaid.StartInitOaidEvent
import com.garvobex.onesdk.frame.ZCTokenHelper
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.onesdk.track.SaTrackManager

class JSubscriber {

    @Subscribe(event = OnMethodInvokeEvent::class)
    fun onMethodInvoke(event: OnMethodInvokeEvent) {
        // A HashMap keeps no key order, so these three properties may be iterated in any order,
        // unlike the LinkedHashMap used by the OAID handlers.
        val units: MutableMap<String, String> = HashMap()
        units["ThirtyName"] = event.thirdSdkName
        units["IntName"] = event.methodName
        units["ReportData"] = event.reportData
        SaTrackManager.getInstance().saTrackEvent("501241", units, true)
    }

    @Subscribe(event = TimeDiffEvent::class)
    fun onTimeDiffEvent(event: TimeDiffEvent) {
        LogUtil.p("收到TimeDiff事件 timeDiff = " + event.timeDiff)
        // The value is forwarded unchanged after it is logged, so each TimeDiffEvent replaces
        // whatever setTimeDiff last received.
        ZCTokenHelper.setTimeDiff(event.timeDiff)
    }

    @Subscribe(event = StartInitOaidEvent::class)
    fun onStartInitOaid(event: StartInitOaidEvent) {
        SaTrackManager.getInstance().saTrackEvent("502581", true)
    }

    @Subscribe(event = InitOaidResultEvent::class)
    fun onInitOaidResult(event: InitOaidResultEvent) {
        val units: MutableMap<String, String> = LinkedHashMap()
        units["msa_code"] = event.code
        SaTrackManager.getInstance().saTrackEvent("502582", units, true)
    }

    @Subscribe(event = MsaGetInfoResultEvent::class)
    fun onMsaGetInfoResult(event: MsaGetInfoResultEvent) {
        val units: MutableMap<String, String> = LinkedHashMap()
        // A LinkedHashMap keeps insertion order, so the properties come out as is_support,
        // is_limited, then the permission flag.
        units["is_support"] = event.isSupport
        units["is_limited"] = event.isLimited
        units["is_support_request_oaid_permission"] =
            event.isSupportRequestOaidPermission
        SaTrackManager.getInstance().saTrackEvent("502583", units, true)
    }

    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onGetSessionSuccess(event: LoginVerifiedSuccessEvent) {
        // The method name says session, but it reacts to LoginVerifiedSuccessEvent and passes
        // zcToken, openId and userId in that positional order.
        ZCTokenHelper.scheduleZcTokenTask(
            event.zcToken,
            event.openId,
            event.userId
        )
    }

    @Subscribe(event = OneSDKWillInitEvent::class)
    fun onFix(event: OneSDKWillInitEvent) {
    }

    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onPermissionRequiredEvent(event: OnPermissionRequiredEvent) {
    }
}
