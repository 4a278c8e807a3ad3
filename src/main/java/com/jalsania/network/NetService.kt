/*
 * Keeps a registry of OkHttp clients and Retrofit instances, one pair per string tag, that share
 * one disk cache and one persistent cookie jar. Call initCookieJar before initNetService, because
 * the client builder reads the lateinit cookieJar. Call initNetService for a tag before
 * createNetService or getOkHttpClient use that tag.
 */
@file:JvmName("NetService")

package com.jalsania.network

import android.content.Context
import com.jalsania.network.cookie.FixTimePersistentCookieJar
import com.jalsania.network.handler.NetResultExtraHandler
import com.jalsania.storage.StorageUtils
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

const val DEFAULT_NET_SERVICE_TAG = "DEFAULT_NET_SERVICE_TAG"
/**
 * 10 * 1024 * 1024 bytes, a 10 MiB limit for the shared HTTP cache.
 */
const val HTTP_MAX_CACHE_SIZE = 10485760L
/**
 * Both timeouts are in milliseconds, so reads time out after 15 s and writes after 60 s.
 */
const val READ_TIMEOUT = 15000L
const val WRITE_TIMEOUT = 60000L

lateinit var cookieJar: FixTimePersistentCookieJar
    private set

private val retrofitMap = HashMap<String, Retrofit>()
private val okHttpClientMap = HashMap<String, OkHttpClient>()
/**
 * The first initNetService call creates this cache, and later tags reuse it, so all clients write
 * to the same okHttp directory.
 */
private var httpCache: Cache? = null

/**
 * 默认的回调处理， 可以自己赋值
 */
var defaultNetExtraHandler: NetResultExtraHandler = object : NetResultExtraHandler {
    // The default handler ignores the code and extras.
    override fun handleNetResult(code: Int, extras: JsonElement) {

    }
}

/**
 * cookie本地持久化
 */

fun initCookieJar(context: Context) {
    // Cookies are kept in memory by SetCookieCache and saved to SharedPreferences, so they survive
    // restarts.
    cookieJar = FixTimePersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))
}

/**
 * 设置httpClient 默认初始化超时时间以及 本地缓存
 * @param okHttpConfig 可以通过这里配置自己的拦截器等等一些公共内容
 * @param retrofitConfig 也可进行自定义的处理
 * @param tag 为标识这个retrofitApi的 \n
 *  需要两个参数的时候 tag 为默认的
 */
@JvmOverloads
fun initNetService(context: Context, baseUrl: String, okHttpConfig: OkHttpClientConfig? = null,
                   retrofitConfig: RetrofitClientConfig? = null, tag: String = DEFAULT_NET_SERVICE_TAG) {
    // The defaults are set before okHttpConfig runs, so a config can override the timeouts, the
    // cache or the cookie jar.
    val builder = OkHttpClient.Builder()
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .cache(httpCache ?: Cache(File(StorageUtils.getDiskCacheDir(context).absolutePath + File.separator + "okHttp"),
                    HTTP_MAX_CACHE_SIZE).also { httpCache = it })
            .cookieJar(cookieJar)

    okHttpConfig?.config(builder)
    val httpClient = builder.build()
    // Initialising the same tag again replaces its earlier client and Retrofit instance.
    okHttpClientMap[tag] = httpClient

    val retrofitBuilder = Retrofit.Builder()
            .callFactory(httpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    retrofitConfig?.config(retrofitBuilder)
    val retrofit = retrofitBuilder.build()

    // For a tag that was never registered, createNetService throws a NullPointerException through
    // !!, while getOkHttpClient returns null.
    retrofitMap[tag] = retrofit
}

/**
 * 需要使用到的主方法
 */
@JvmOverloads
fun <T> createNetService(service: Class<T>, tag: String = DEFAULT_NET_SERVICE_TAG): T =
        retrofitMap[tag]?.create(service)!!

/**
 * 获取httpClient 可以用于文件下载等等操作
 */
@JvmOverloads
fun getOkHttpClient(tag: String = DEFAULT_NET_SERVICE_TAG): OkHttpClient? = okHttpClientMap[tag]
