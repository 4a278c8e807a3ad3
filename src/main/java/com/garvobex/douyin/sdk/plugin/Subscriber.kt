/*
 * Forwards plugin-bus events to BTDouyinSdkController for setup and for activation, register and
 * login tracking. Setup is split across events: application creation only stores the context, the
 * game activity is passed before OneSDK initialises, and the controller's init runs later, when
 * permissions are required. Tracking calls go through its DouyinCuhuoHandler.
 */
package com.garvobex.douyin.sdk.plugin

import com.garvobex.douyin.sdk.BTDouyinSdkController
import com.garvobex.onesdk.common.utils.ContextUtil2
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.event.douyinactivation.SDKDouyinActivationEvents
import com.garvobex.onesdk.event.launch.OnApplicationCreatedEvent
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.RegisterEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe

class Subscriber {

    @Subscribe(event = OnApplicationCreatedEvent::class)
    fun onApplicationCreate(event: OnApplicationCreatedEvent) {
        // 这里不初始化，只是写入内容，在{OnPermissionRequiredEvent}中再初始化
        BTDouyinSdkController.onCreate(event.context)
    }

    @Subscribe(event = OneSDKWillInitEvent::class)
    fun onDouyinSetGameActivity(event: OneSDKWillInitEvent) {
        BTDouyinSdkController.setGameActivity(event.activity)
    }

    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onDouyinActiveInit(event: OnPermissionRequiredEvent) {
        // 游戏Activity
        val activity = ContextUtil2.getInstance().activity
        // 指定的渠道名
        val specifiedChannel =
            ManifestUtil.getMetaData(activity, "btDouyinChannelName", "").ifEmpty { "douyin" }
        BTDouyinSdkController.init(activity, specifiedChannel)
    }

    @Subscribe(event = SDKDouyinActivationEvents::class)
    fun onDouyinDeviceActivation(event: SDKDouyinActivationEvents) {
        // 设备激活
        BTDouyinSdkController.DouyinCuhuoHandler.trackActive(event.context)
    }

    /**
     * 注册事件
     */
    @Subscribe(event = RegisterEvent::class)
    fun onRegister(event: RegisterEvent) {
        // 只处理渠道值为 10 的注册
        if (event.mediaId != 10) return
        BTDouyinSdkController.DouyinCuhuoHandler.trackRegister(event.userId, event.userTypeName)
    }


    /**
     * 登录验证成功
     */
    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLogin(event: LoginVerifiedSuccessEvent) {
        // Unlike registration, login tracking is not filtered by mediaId.
        BTDouyinSdkController.DouyinCuhuoHandler.trackLogin(event.userId, event.userTypeName)
    }
}
