/*
 * Reports host SDK bus events to GDTManager2 for ad-conversion tracking; the bus calls each method
 * when its annotated event arrives. Setup runs on the permission-required event: it reads the
 * action set ID and secret key from manifest metadata, cleans the ID, initializes GDTManager2 and
 * then calls logActionStart, which resume events also call. Register and purchase are reported
 * only for mediaId 7. They are also skipped when isGdtApiSource is true, as are the role events.
 * Login is always reported, with the userId hashed on most platforms.
 */
package com.garvobex.tencent.gdt.plugin

import android.content.Context
import android.text.TextUtils

import com.jalsania.sdk.common.utils.EncryptUtils
import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.BtUtil
import com.garvobex.onesdk.common.utils.ContextUtil2
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent
import com.garvobex.onesdk.event.lifecycle.OnResumeEvent
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent
import com.garvobex.onesdk.event.login.RegisterEvent
import com.garvobex.onesdk.event.payment.AdPaymentSuccessEvent
import com.garvobex.onesdk.event.role.OnCreateRoleEvent
import com.garvobex.onesdk.event.role.OnUpgradeRoleEvent
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import com.garvobex.tencent.gdt.GDTManager2
import com.garvobex.tencent.gdt.util.BtGdtLog

import java.util.HashMap

class Subscriber {

    @Subscribe(event = OnPermissionRequiredEvent::class)
    fun onGdtInit(event: OnPermissionRequiredEvent) {
        val context = event.activity as Context
        val btgdtActionSetID = ManifestUtil.getMetaData(context, "btgdtActionSetID")
        // Holds the raw value by default, so an empty ID skips the cleanup and is passed on
        // exactly as it was read.
        var gdtAppId = btgdtActionSetID
        if (!TextUtils.isEmpty(btgdtActionSetID)) {
            //去掉反斜杠和首尾空白字符
            val trimmedId = btgdtActionSetID.replace("""\\""".toRegex(), "").trim { it <= ' ' }
            // A log line and a replacement happen only when the cleanup changed the value.
            if (btgdtActionSetID != trimmedId) {
                BtGdtLog.i("gdtAppId配置错误，替换成正确的key = $trimmedId")
                gdtAppId = trimmedId
            }
        }
        val btgdtAppSecretKey = ManifestUtil.getMetaData(context, "btgdtAppSecretKey")
        // Whatever getBtChannelId returns is passed on in string form.
        val btChannelId = BtParamUtil.getBtChannelId(context).toString()
        GDTManager2.logActionInit(context, gdtAppId, btgdtAppSecretKey, btChannelId)
        // The start call comes directly after init here, and onResume repeats it on each resume.
        GDTManager2.logActionStart()
    }

    @Subscribe(event = OnResumeEvent::class)
    fun onResume(event: OnResumeEvent) {
        GDTManager2.logActionStart()
    }

    @Subscribe(event = RegisterEvent::class)
    fun onRegister(event: RegisterEvent) {
        // Register events with any other mediaId are ignored by this subscriber.
        if (event.mediaId != 7) {
            return
        }
        // When the context is flagged as the GDT API source, this SDK-side report is skipped.
        if (BtParamUtil.isGdtApiSource(ContextUtil2.getInstance().context)) return
        // The keys of this map are the names under which each event field is passed to
        // logActionRegister.
        val extra = HashMap<String, Any>()
        extra["sdk_version"] = event.frameSdkVersion
        extra["registerType"] = event.userTypeName
        extra["eventTraceId"] = event.eventTraceId
        extra["behaviorCode"] = event.behaviorCode
        extra["mediaId"] = event.mediaId
        extra["userId"] = event.userId
        val context = ContextUtil2.getInstance().context
        GDTManager2.logActionRegister(context, extra)
    }

    @Subscribe(event = LoginVerifiedSuccessEvent::class)
    fun onLogin(event: LoginVerifiedSuccessEvent) {
        val extraInfo = HashMap<String, Any>()
        extraInfo[GDTManager2.TENCENT_AD_SDKVERSION] = event.frameSdkVersion
        val userId = if (BtUtil.getInstance().platformId == 2 || BtUtil.getInstance().platformId == 295) {
            //平台2和295直接上报userId，其余平台上报sha256后的值
            event.userId
        } else {
            EncryptUtils.sha256(event.userId)
        }
        // The second argument is the literal true on every login report, and the extra map carries
        // only the SDK version.
        GDTManager2.logActionLogin(ContextUtil2.getInstance().context, true, userId, extraInfo)
    }

    @Subscribe(event = AdPaymentSuccessEvent::class)
    fun onPaySuccess(event: AdPaymentSuccessEvent) {
        if (event.mediaId != 7) {
            return
        }
        if (BtParamUtil.isGdtApiSource(ContextUtil2.getInstance().context)) return
        // The literal true and 0 are passed on every purchase report; every other argument comes
        // from the event fields or the context.
        GDTManager2.logActionPurchase(ContextUtil2.getInstance().context, event.gameGold,
                event.productName, event.goodsId, event.targetPlatformId, event.money, true, 0, event.eventTraceId,
                event.behaviorCode, event.mediaId, event.orderId, HashMap<String, Any>().apply {
            put(GDTManager2.TENCENT_AD_SDKVERSION, event.frameSdkVersion)
        })
    }

    @Subscribe(event = OnUpgradeRoleEvent::class)
    fun onUpgradeRole(event: OnUpgradeRoleEvent) {
        // Role events have no mediaId filter; only the API-source check can stop them.
        if (BtParamUtil.isGdtApiSource(ContextUtil2.getInstance().context)) return
        GDTManager2.logActionUpgradeRole(ContextUtil2.getInstance().context, event.roleInfoMap)
    }

    @Subscribe(event = OnCreateRoleEvent::class)
    fun onCreateRole(event: OnCreateRoleEvent) {
        if (BtParamUtil.isGdtApiSource(ContextUtil2.getInstance().context)) return
        GDTManager2.logActionCreateRole(ContextUtil2.getInstance().context, event.roleInfoMap)
    }

}
