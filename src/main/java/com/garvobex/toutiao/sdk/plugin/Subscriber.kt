/*
 * Passes host SDK bus events on to BtToutiaoSDKManager. Setup happens on OneSDKWillInitEvent,
 * using the app ID from manifest metadata, the channel ID and the debug log flag. Resume and pause
 * are always forwarded. Register and payment need mediaId 6 and must not be flagged as Toutiao API
 * source, while role creation and upgrade only need the API-source check. Each API-source skip
 * writes a debug log, and login events do nothing.
 */
package com.garvobex.toutiao.sdk.plugin

import android.content.Context

import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.ContextUtil2
import com.garvobex.onesdk.common.utils.DebugUtil
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent
import com.garvobex.onesdk.event.lifecycle.OnPauseEvent
import com.garvobex.onesdk.event.lifecycle.OnResumeEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.RegisterEvent
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent
import com.garvobex.onesdk.event.role.OnCreateRoleEvent
import com.garvobex.onesdk.event.role.OnUpgradeRoleEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.toutiao.sdk.BtToutiaoSDKManager
import com.garvobex.toutiao.sdk.util.BtToutiaoLog

import java.math.BigDecimal

class Subscriber {

    @Subscribe(event = OneSDKWillInitEvent::class)
    fun onSdkWillInit(event: OneSDKWillInitEvent){
        // The app ID is read as integer metadata and turned into a string, so 12345 is passed as
        // "12345".
        val btTouTiaoAppId = ManifestUtil.getIntMetaData(event.activity as Context?, "btTouTiaoAppId").toString()
        val btChannelId = BtParamUtil.getBtChannelId(event.activity as Context?).toString()
        BtToutiaoSDKManager.init(event.activity, btTouTiaoAppId, btChannelId, DebugUtil.getInstance().isLogFlag)
    }

    @Subscribe(event = RegisterEvent::class)
    fun onRegister(event: RegisterEvent) {
        // The API-source check runs before the mediaId check here, so this skip is logged for
        // register events of any mediaId.
        if(BtParamUtil.isToutiaoApiSource(ContextUtil2.getInstance().context)){
            BtToutiaoLog.d("onRegister isToutiaoApiSource 头条使用apiSource方式上报")
            return
        }
        if (event.mediaId != 6) {
            return
        }
        // The whole event is handed over, so the manager picks which fields to report.
        BtToutiaoSDKManager.register(event)
    }

    @Subscribe(event = OnResumeEvent::class)
    fun onResume(event: OnResumeEvent) {
        BtToutiaoSDKManager.onResume(event.activity as Context?)
    }

    @Subscribe(event = OnPauseEvent::class)
    fun onPause(event: OnPauseEvent) {
        BtToutiaoSDKManager.onPause(event.activity as Context?)
    }

    @Subscribe(event = OnCreateRoleEvent::class)
    fun onCreateRole(event: OnCreateRoleEvent) {
        if(BtParamUtil.isToutiaoApiSource(ContextUtil2.getInstance().context)){
            BtToutiaoLog.d("onCreateRole isToutiaoApiSource 头条使用apiSource方式上报")
            return
        }
        // Only the role ID is forwarded; the rest of the event is not passed.
        BtToutiaoSDKManager.createRole(event.roleId)
    }

    @Subscribe(event = OnUpgradeRoleEvent::class)
    fun onUpgradeRole(event: OnUpgradeRoleEvent) {
        if(BtParamUtil.isToutiaoApiSource(ContextUtil2.getInstance().context)){
            BtToutiaoLog.d("onUpgradeRole isToutiaoApiSource 头条使用apiSource方式上报")
            return
        }
        // Only the role level is forwarded, not the role info map used by other subscribers.
        BtToutiaoSDKManager.upgradeLevel(event.roleLevel)
    }

    @Subscribe(event = AdPaymentSuccessEvent::class)
    fun onPaymentSuccess(event: AdPaymentSuccessEvent) {
        // The mediaId check runs first here, so the API-source log appears only for mediaId 6
        // payments.
        if (event.mediaId != 6) {
            return
        }
        if(BtParamUtil.isToutiaoApiSource(ContextUtil2.getInstance().context)){
            BtToutiaoLog.d("onPaymentSuccess isToutiaoApiSource 头条使用apiSource方式上报")
            return
        }
        // The money value goes through BigDecimal and then to a double; for example 6.00 is
        // reported as 6.0.
        BtToutiaoSDKManager.purchase(event.productName, event.goodsId, event.purchaseWay, event.orderId,
                BigDecimal(event.money).toDouble(), event.mediaId, event.eventTraceId, event.behaviorCode)
    }

    /**
     * Login events are received but produce no report.
     */
    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLoginSuccess(event: LoginVerifiedSuccessEvent){
    }

}
