package com.garvobex.onesdk.taptap.core

import android.content.Context
import com.jalsania.sdk.common.utils.ThreadUtils
import com.garvobex.onesdk.common.utils.BtParamUtil
import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.sdk.base.util.ContextBaseUtil
import com.garvobex.sdk.base.util.ScreenUtil
import com.taptap.sdk.core.TapTapEventOptions
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkBaseOptions
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.initializer.api.TapInitCallback
import org.json.JSONObject

/**
 * TapTap SDK 初始化。
 *
 * 是否初始化由 BtParamUtil.isSupportTaptapSDK、BtParamUtil.taptapDbEnable 两个开关决定；
 * 开启 TapDB 时同时带上 TapTapEventOptions。init 前收到的 OAID 会缓存，待初始化成功后再上报。
 */
object TapTapHelper {

    private const val TAG = "TapTapHelper"

    /** 初始化完成标记，true 后才允许 TapTapDbHelper 调用 SDK 的真实接口。 */
    @Volatile
    var isInit = false

    /** TapTapDbHelper 当前是否可用，init 时由 BtParamUtil.taptapDbEnable 读取并缓存。 */
    @Volatile
    var isTaptapDbEnabled: Boolean = false
        private set

    /** init 前收到的 OAID 缓存，待 init 成功后 flush 给 TapTapDbHelper.setOAID。 */
    @Volatile
    private var pendingOaid: String? = null

    /** 用于 1002 网络异常失败时延迟重试初始化的参数，初始化结束后释放。 */
    private var retryContext: Context? = null
    private var retryClientId: String = ""
    private var retryClientToken: String = ""
    private var retryEnableLog: Boolean = false

    /** 重试间隔：失败后延迟 500ms 再初始化一次。 */
    private const val INIT_RETRY_DELAY_MS = 500L

    private val initCallback = object : TapInitCallback {
        override fun onInitSuccess() {
            // 在锁内拷贝字段、置空 pendingOaid，再在锁外 flush，避免持锁耗时。
            val flushOaid: String?
            synchronized(stateLock) {
                // isInit is set and pendingOaid is taken under the same lock as setOAID. A
                // concurrent OAID is therefore either flushed here or takes setOAID's fast path,
                // so it is never lost.
                isInit = true
                // 初始化已结束，不再需要缓存 Context，释放以免泄漏。
                releaseRetryParams()
                flushOaid = pendingOaid
                pendingOaid = null
            }
            if (flushOaid != null && isTaptapDbEnabled) {
                TapTapDbHelper.setOAID(flushOaid)
            }
        }

        override fun onInitFail(errorCode: Int, errorMsg: String) {
            // Only the first 1002 uses the cached retry params, once. Every other outcome drops
            // them, which stops further retries.
            when (errorCode) {
                // 1001 配置错误：重试无意义。
                1001 -> {
                    LogUtil.e("$TAG init config error, will not retry: $errorMsg")
                    synchronized(stateLock) { releaseRetryParams() }
                }
                // 1002 网络异常：延迟 500ms 再初始化一次。
                1002 -> {
                    LogUtil.w("$TAG init network error, retry after ${INIT_RETRY_DELAY_MS}ms: $errorMsg")
                    // The params are released when the retry is scheduled, so a further 1002 does
                    // not schedule another attempt.
                    synchronized(stateLock) { scheduleInitRetry() }
                }
                // 其它错误码：不重试，仅记录。
                else -> {
                    LogUtil.e("$TAG init failed with errorCode=$errorCode, will not retry: $errorMsg")
                    synchronized(stateLock) { releaseRetryParams() }
                }
            }
        }
    }

    private val stateLock = Any()

    /**
     * 初始化 TapTap SDK。开关内部读取。
     *
     * @param context 内部转成 ApplicationContext 缓存，用于重试
     * @param clientId 游戏的客户端 ID
     * @param clientToken 游戏的客户端 Token
     * @param enableLog 是否开启 TapTap SDK 日志
     */
    fun init(context: Context, clientId: String, clientToken: String, enableLog: Boolean) {
        // The flag is stored before the early return, so it is false whenever TapDB is off, even
        // if init is skipped.
        isTaptapDbEnabled = BtParamUtil.taptapDbEnable(context)
        // Init is skipped only when both switches are off. Either switch on its own is enough to
        // start it.
        if (!BtParamUtil.isSupportTaptapSDK(context) && !isTaptapDbEnabled) {
            return
        }

        // The callback is registered before init starts so that success or failure reaches it.
        TapTapSdk.addInitCallback(initCallback)
        // The params are cached before doInit so that a 1002 failure already has them for the
        // retry.
        cacheRetryParams(context, clientId, clientToken, enableLog)
        doInit(context, clientId, clientToken, enableLog)
    }

    /**
     * 真正执行 TapTap init 的实现，init 失败 1002 重试时复用。
     */
    private fun doInit(
        context: Context,
        clientId: String,
        clientToken: String,
        enableLog: Boolean
    ) {
        // Orientation comes from the current activity: 1 when landscape is preset, otherwise 0.
        val isLandscapeLock =
            ScreenUtil.getInstance().isScreenLandscapePreSet(ContextBaseUtil.getInstance().activity)
        val sdkOptions = TapTapSdkOptions(
            clientId, // 游戏的客户端 ID
            clientToken, // 游戏的客户端 Token
            0,
            null,
            enableLog, // SDK 日志开关
            null,
            if (isLandscapeLock) 1 else 0,// 横竖屏设置
            40,
            null
        )
        if (isTaptapDbEnabled) {
            // The channel joins the two ids with "_", e.g. co "10" and bt "20" give "10_20".
            // Automatic device-login and reflection OAID are disabled, so both come through
            // setOAID instead.
            TapTapSdk.init(
                context, sdkOptions,
                TapTapEventOptions.builder()
                    .channel("${BtParamUtil.getCoChannelId(context)}_${BtParamUtil.getBtChannelId(context)}")
                    .autoIAPEventEnabled(false)
                    .overrideBuiltInParameters(false)
                    .properties(JSONObject())
                    .disableAutoLogDeviceLogin(true)
                    .disableReflectionOAID(true)
                    .build()
            );
        } else {
            TapTapSdk.init(context, sdkOptions)
        }

    }

    /**
     * 1002 网络异常时延迟重新初始化。
     */
    private fun scheduleInitRetry() {
        // If init has already ended and released the params, the retry is dropped.
        val context = retryContext ?: return
        val clientId = retryClientId
        val clientToken = retryClientToken
        val enableLog = retryEnableLog
        releaseRetryParams()
        ThreadUtils.executeDelay(
            {
                doInit(context, clientId, clientToken, enableLog)
            }, INIT_RETRY_DELAY_MS
        )
    }

    /**
     * 缓存重试所需的参数，在 init 结束（成功/失败不再重试）后释放。
     */
    private fun cacheRetryParams(
        context: Context,
        clientId: String,
        clientToken: String,
        enableLog: Boolean
    ) {
        // The application context is kept instead of the passed one, so an Activity is not held
        // between retries.
        retryContext = context.applicationContext
        retryClientId = clientId
        retryClientToken = clientToken
        retryEnableLog = enableLog
    }

    private fun releaseRetryParams() {
        retryContext = null
        retryClientId = ""
        retryClientToken = ""
        retryEnableLog = false
    }

    /**
     * 接收 OAID。规则：
     * - 空串：忽略
     * - init 已完成：直接调用 TapTapDbHelper.setOAID
     * - init 未完成：缓存到 pendingOaid，待 onInitSuccess 回调时 flush
     */
    fun setOAID(oaid: String) {
        // An empty value is ignored and does not clear an OAID that is already pending.
        if (oaid.isEmpty()) return
        // 在锁内更新缓存并判定快路径，在锁外再做实际的 TapTapDbHelper.setOAID 调用。
        val fastPathOaid: String?
        synchronized(stateLock) {
            if (isInit) {
                fastPathOaid = oaid
            } else {
                // A later OAID overwrites an earlier pending one, and only the last is flushed.
                pendingOaid = oaid
                fastPathOaid = null
            }
        }
        if (fastPathOaid != null && isTaptapDbEnabled) {
            LogUtil.d("$TAG setOAID immediately (init done): oaid=$oaid")
            TapTapDbHelper.setOAID(fastPathOaid)
        } else if (!isInit) {
            LogUtil.d("$TAG cache oaid, will flush after init success")
        }
    }
}
