/*
 * Passes each request on unchanged and returns its response. After the first response whose URL
 * contains "oneserver", it parses that response's HTTP Date header. It then posts the
 * server-minus-local clock offset as a TimeDiffEvent.
 */
package com.garvobex.onesdk.common.interceptor

import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.event.TimeDiffEvent
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus
import okhttp3.Interceptor
import okhttp3.Response
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

class ServerTimeInterceptor : Interceptor {

    companion object {
        private const val TARGET_URL_KEYWORD = "oneserver"
    }

    /**
     * The flag is set before parsing, so a missing or bad Date header means no offset is ever
     * posted. compareAndSet makes that single attempt hold across threads.
     */
    private val isPosted = AtomicBoolean(false)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val url = request.url.toString()

        // 只在首次请求 oneserver 接口时通知一次
        if (url.contains(TARGET_URL_KEYWORD) && isPosted.compareAndSet(false, true)) {
            postServerTime(response)
        }

        return response
    }

    /**
     * 解析 Response Header 中的 Date 字段，并计算与本地时间校正值
     */
    private fun postServerTime(response: Response) {
        val dateHeader = response.header("Date") ?: return
        if (dateHeader.isEmpty()) return

        try {
            // 解析 RFC 1123 标准时间格式 (Wed, 02 Oct 2002 13:00:00 GMT)
            val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            val serverDate = sdf.parse(dateHeader) ?: return

            // Date has one-second resolution: server 12:00:05 against local 12:00:03.400 posts
            // +1600 ms, so a positive value means the local clock is behind.
            OnePluginBus.post(TimeDiffEvent(serverDate.time - System.currentTimeMillis()))
        } catch (e: Exception) {
            LogUtil.w("解析服务器时间异常: $dateHeader", e)
        }
    }
}
