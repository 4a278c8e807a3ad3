/*
 * Bridges string-encoded JSON commands from the game engine to one NoticeBoard view and to
 * notice-server queries. Each public command parses its parameter with
 * NativeManager.convertToJsonMap. Missing or mistyped keys fall back to defaults, and the command
 * forwards to a real* or get* method. Most view changes are posted to a main-looper Handler.
 * initNoticeBoard must run first: it creates the board, reads manifest flags and sets up
 * networking, and until then every view call does nothing through the nullable noticeBoard. Query
 * results arrive on the main thread and go to a registered listener, or, when none is set, out as
 * a JSON message through NativeManager.sendMessage.
 */
package com.jalsania.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.jalsania.bridge.NativeManager
import com.jalsania.network.initCookieJar
import com.jalsania.network.initNetService
import com.jalsania.network.entity.NetResult
import com.jalsania.network.error.RetrofitException
import com.jalsania.network.observers.NetSingleObserver
import com.jalsania.sdk.common.utils.ConvertUtils
import com.jalsania.sdk.common.utils.MetaDataUtils
import com.jalsania.sdk.common.utils.URLUtils
import com.jalsania.sdk.common.utils.webview.WebViewDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.nio.charset.StandardCharsets

object NoticeBoardWrap {

    const val TAG = "NoticeBoard"
    /**
     * The one board that every view command targets. It is null before initNoticeBoard and after
     * destroyNoticeView, and then those commands silently do nothing.
     */
    @JvmStatic
    var noticeBoard:NoticeBoard? = null
    /**
     * Passed to every request observer below and cleared in onActivityPause.
     * CompositeDisposable.clear disposes what it holds but, unlike dispose, still accepts new
     * entries, so later requests keep working.
     */
    @JvmStatic
    val disposable = CompositeDisposable()
    /**
     * Posting through this main-looper handler lets the bridge call from any thread while
     * NoticeBoard view methods run on the UI thread, in posting order.
     */
    @JvmStatic
    val handler = Handler(Looper.getMainLooper())
    /**
     * When set, V2 notice results and game links go to this listener instead of
     * NativeManager.sendMessage.
     */
    @JvmStatic
    var noticeBoardListener: NoticeBoardListener? = null
    /**
     * When set, detail and content-type results go here instead of the JSON message. The listener
     * receives only the data, never the status code.
     */
    @JvmStatic
    var noticeDetailListener: NoticeDetailListener? = null
    /**
     * These two flags are read from manifest meta-data in initNoticeBoard, default to true, and
     * are passed to WebViewDialog for type 1 links.
     */
    @JvmStatic
    var fullScreenWebViewBackEnable = true
    @JvmStatic
    var fullScreenWebViewNotchScreenSupport = true


    /**
     * Only drops the reference. It neither calls close on the board nor clears the shared
     * disposables.
     */
    @JvmStatic
    fun destroyNoticeView() {
        noticeBoard = null
    }

    /**
     * Forwards the pause to the board first, then clears the shared disposables.
     */
    @JvmStatic
    fun onActivityPause() {
        noticeBoard?.onPause()
        disposable.clear()
    }

    @JvmStatic
    fun onActivityResume() {
        noticeBoard?.onResume()
    }

    /**
     * Reads x, y, width and height with as? Int, so a number that arrives as any other type, such
     * as a Double, becomes 0. A missing or empty noticeBoardItemList only logs and opens nothing.
     * The default activity is looked up on each call.
     */
    @JvmStatic
    @JvmOverloads
    fun openNoticeView(param:String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "openNoticeView, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "openNoticeView, map: $map")
        val x = (map["x"] as? Int) ?: 0
        val y = (map["y"] as? Int) ?: 0
        val width = (map["width"] as? Int) ?: 0
        val height = (map["height"] as? Int) ?: 0
        val noticeInfoListString = (map["noticeBoardItemList"] as? String) ?: ""
        if (noticeInfoListString.isEmpty()) {
            Log.d(TAG, "openNoticeView noticeInfoListString null")
        } else {
            // The anonymous TypeToken subclass keeps the generic List type, so Gson builds
            // NoticeBoardItem objects rather than maps. Malformed JSON makes fromJson throw here,
            // on the caller's thread.
            val type = object : TypeToken<List<NoticeBoardItem>>(){}.type
            val itemList = Gson().fromJson<List<NoticeBoardItem>>(noticeInfoListString, type)
            realOpenNoticeView(itemList, activity, x, y, width, height)
        }
    }

    /**
     * Opening is posted, and noticeBoard is read when the post runs. If the board was destroyed in
     * between, nothing opens.
     */
    @JvmStatic
    fun realOpenNoticeView(itemList: List<NoticeBoardItem>, activity: Activity, x: Int, y: Int, width: Int, height: Int) {
        handler.post {
            noticeBoard?.open(activity, x, y, width, height,itemList)
        }
    }

    /**
     * Parses the item list like openNoticeView but ignores geometry. The board receives the
     * application context rather than the activity.
     */
    @JvmStatic
    @JvmOverloads
    fun switchNotice(
        param:String,
        activity: Activity =  NativeManager.getActivity()
    ) {
        Log.d(TAG, "switchNotice, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "switchNotice, map: $map")
        val noticeInfoListString = (map["noticeBoardItemList"] as? String) ?: ""
        if (noticeInfoListString.isEmpty()) {
            Log.d(TAG, "switchNotice noticeInfoListString null")
        } else {
            val type = object : TypeToken<List<NoticeBoardItem>>(){}.type
            val itemList = Gson().fromJson<List<NoticeBoardItem>>(noticeInfoListString, type)
            realSwitchNotice(itemList, activity)
        }
    }

    @JvmStatic
    fun realSwitchNotice(noticeBoardItemList: List<NoticeBoardItem>, activity: Activity) {
        handler.post {
            noticeBoard?.switch(noticeBoardItemList, activity.applicationContext)
        }
    }

    /**
     * Closing is posted like opening, so a close sent right after an open runs after it.
     */
    @JvmStatic
    @JvmOverloads
    fun closeNoticeView(param:String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "closeNoticeView")
        realCloseNotice(activity)
    }

    /**
     * radius is read as any Number in dp and converted to pixels by density. For example, radius 8
     * becomes dp2px(8f), and a missing radius gives 0.
     */
    @JvmStatic
    @JvmOverloads
    fun setRadius(param:String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "setRadius, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "switchNotice, map: $map")
        val radius = (map["radius"] as? Number) ?: 0
        realSetRadius(ConvertUtils.dp2px(radius.toFloat()))
    }

    /**
     * The value is already in pixels here. It is assigned on the main thread.
     */
    @JvmStatic
    fun realSetRadius(radiusPx: Int) {
        handler.post {
            noticeBoard?.viewOutline = radiusPx
        }
    }

    @JvmStatic
    fun realCloseNotice(activity: Activity) {
        handler.post {
            noticeBoard?.close(activity)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun initNoticeBoard(activity: Activity = NativeManager.getActivity()) {
        // The lambda sends every URL the board reports to noticeBoardIntercept, with the activity
        // showing the page, and hands its Boolean result back to the board.
        noticeBoard = NoticeBoard(activity) { url, pageActivity -> noticeBoardIntercept(url, pageActivity) }
        fullScreenWebViewBackEnable =
            MetaDataUtils.getBoolMetaDataInApp(activity, "btNoticeBoardBackEnable", true)
        fullScreenWebViewNotchScreenSupport =
            MetaDataUtils.getBoolMetaDataInApp(activity, "btNoticeBoardNotchSupport", true)
        // Both network helpers get this activity. The server URL comes from manifest meta-data
        // noticeServerUrl, with a built-in default when that entry is missing, empty or
        // unreadable.
        initCookieJar(activity)
        initNetService(
            activity,
            getMetaData(activity, "noticeServerUrl", "https://notice-server.example"),
            tag = "notice"
        )
    }

    /**
     * An absent or non-string serverUrl becomes empty, which realSetServerUrl ignores, so the
     * current server stays in use.
     */
    @JvmStatic
    @JvmOverloads
    fun setServerUrl(param:String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "setServerUrl, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        val serverUrl = (map["serverUrl"] as? String) ?: ""
        Log.d(TAG, "setServerUrl: $serverUrl")
        realSetServerUrl(serverUrl, activity)
    }

    @JvmStatic
    fun realSetServerUrl(serverUrl: String, activity: Activity) {
        // Only a non-empty URL re-initialises the network service, under the same notice tag that
        // initNoticeBoard used.
        if (!TextUtils.isEmpty(serverUrl)) {
            initNetService(
                activity,
                serverUrl,
                tag = "notice"
            )
        }
    }

    /**
     * A missing or non-numeric backgroundColor gives -1. Number.toInt truncates a fractional
     * value.
     */
    @JvmStatic
    fun setNoticeBackgroundColor(param:String) {
        Log.d(TAG, "setNoticeBackgroundColor, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        val backgroundColor = (map["backgroundColor"] as? Number)?.toInt() ?: -1
        realSetBgColor(backgroundColor)
    }

    /**
     * imagePath may be null and is stored as is, so a missing key clears any earlier path.
     */
    @JvmStatic
    fun setNoticeLoadingImage(param:String) {
        val map = NativeManager.convertToJsonMap(param)
        val imagePath = map["imagePath"] as? String
        realSetLoadingImg(imagePath)
    }

    /**
     * Unlike the view commands above, these two setters assign directly on the calling thread
     * instead of posting. They only take effect when a board exists.
     */
    @JvmStatic
    fun realSetBgColor(backgroundColor: Int) {
        noticeBoard?.noticeBackgroundColor = backgroundColor
    }

    @JvmStatic
    fun realSetLoadingImg(imagePath: String?) {
        noticeBoard?.loadingImagePath = imagePath
    }

    /**
     * Defaults: gameId, langCode and contentType become empty strings, and the other ids and
     * version become -1. packageVersion must arrive as an Int, or it becomes -1.
     */
    @JvmStatic
    fun getNoticeInfoByContentType(param: String){
        Log.d(TAG, "getNoticeInfoV6, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "getNoticeInfoV6, map: $map")
        val gameId = (map["gameId"] as? String) ?: ""
        val platformId = (map["platformId"] as? String) ?: "-1"
        val zoneId = (map["zoneId"] as? String) ?: "-1"
        val serverId = (map["serverId"] as? String) ?: "-1"
        val langCode = (map["langCode"] as? String) ?: ""
        val packageVersion = (map["packageVersion"] as? Int) ?: -1
        val version = (map["version"] as? String) ?: "-1"
        val contentType = (map["contentType"] as? String) ?: ""
        val osType = (map["osType"] as? String) ?: "-1"
        getNoticeInfoByContentType(gameId, platformId, zoneId, serverId, langCode, packageVersion, version, contentType, osType)
    }

    /**
     * Every key defaults to an empty string when it is missing or not a string.
     */
    @JvmStatic
    fun queryNoticeBoardDetail(param: String) {
        Log.d(TAG, "queryNoticeBoardDetailV6, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "queryNoticeBoardDetailV6, param: $param")
        val id = map["id"] as? String ?: ""
        val langCode = (map["langCode"] as? String) ?: ""
        val version = (map["version"] as? String) ?: ""
        queryNoticeDetail(id, langCode, version)
    }

    /**
     * Takes the app code from the gameId key, whereas requestNoticeInfo reads appCode. It also
     * adds serverId to the V4 fields.
     */
    @JvmStatic
    fun requestNoticeInfoV5(param: String) {
        Log.d(TAG, "requestNoticeInfoV5, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "requestNoticeInfoV5, map: $map")
        val appCode = map["gameId"] as? String ?: ""
        val channelId = map["channelId"] as? String ?: "-1"
        val packageVersion = map["packageVersion"] as? Int ?: -1
        val version = map["version"] as? String ?: "-1"
        val zoneId = map["zoneId"] as? String ?: "-1"
        val osType = map["osType"] as? String ?: "-1"
        val langCode = (map["langCode"] as? String) ?: ""
        val serverId = map["serverId"] as? String ?: "-1"
        getNoticeInfoV5(appCode, channelId, packageVersion, version, zoneId, osType, langCode, serverId)
    }

    /**
     * Passes the whole parsed map to the repository, so which keys and types count is decided by
     * queryNoticeBoardV5ByMap.
     */
    @JvmStatic
    fun requestNoticeInfoV5ByJson(param: String) {
        Log.d(TAG, "requestNoticeInfoV5ByJson, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "requestNoticeInfoV5ByJson, map: $map")
        getNoticeInfoV5ByMap(map)
    }

    @JvmStatic
    fun requestNoticeInfo(param: String) {
        Log.d(TAG, "requestNoticeInfo, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "requestNoticeInfo, map: $map")
        val appCode = map["appCode"] as? String ?: ""
        val channelId = map["channelId"] as? String ?: "-1"
        val packageVersion = map["packageVersion"] as? Int ?: -1
        val version = map["version"] as? String ?: "-1"
        val zoneId = map["zoneId"] as? String ?: "-1"
        val osType = map["osType"] as? String ?: "-1"
        val langCode = (map["langCode"] as? String) ?: ""
        getNoticeInfoV4(appCode, channelId, packageVersion, version, zoneId, osType, langCode)
    }

    /**
     * Runs on the calling thread, unlike the posted view commands.
     */
    @JvmStatic
    fun fixViewLevel(param:String) {
        noticeBoard?.fixViewLevel()
    }

    /**
     * Uses the same geometry keys and 0 defaults as openNoticeView. The resize is posted, so it
     * follows any pending open.
     */
    @JvmStatic
    fun resetSize(param:String) {
        Log.d(TAG, "resetSize, param: $param")
        val map = NativeManager.convertToJsonMap(param)
        Log.d(TAG, "openNoticeView, map: $map")
        val x = (map["x"] as? Int) ?: 0
        val y = (map["y"] as? Int) ?: 0
        val width = (map["width"] as? Int) ?: 0
        val height = (map["height"] as? Int) ?: 0
        handler.post {
            noticeBoard?.resetSize(
                x,
                y,
                width,
                height
            )
        }
    }




    /**
     * Builds a fresh repository per call and observes on the main thread. Only a success with a
     * non-null body reports status 0. A null body, a failure code or a transport error all report
     * -1 with no data.
     */
    @JvmStatic
    fun queryNoticeDetail(noticeBoardId: String, langCode: String, version: String) {
        val repository = NoticeBoardRepository()
        repository.queryNoticeBoardDetailV6(noticeBoardId, langCode, version)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetSingleObserver<PopUpNetResultV6<NoticeBoardDetail>>(disposable) {
                override fun onRetrofitError(error: RetrofitException) {
                    Log.d(TAG, "queryNoticeDetailV6 onRetrofitError error = $error")
                    notify2UnityNoticeDetailV6(null, -1)
                }

                override fun onSuccess(code: Int, extras: JsonElement?, data: PopUpNetResultV6<NoticeBoardDetail>?) {
                    Log.d(TAG, "queryNoticeDetailV6 onSuccess code = $code, data = $data")
                    if (data != null) {
                        notify2UnityNoticeDetailV6(data, 0)
                    } else {
                        notify2UnityNoticeDetailV6(null, -1)
                    }
                }

                override fun onFailure(code: Int, extras: JsonElement?, data: PopUpNetResultV6<NoticeBoardDetail>?) {
                    Log.d(TAG, "queryNoticeDetailV6 onFailure code = $code, data = $data")
                    notify2UnityNoticeDetailV6(null, -1)
                }
            })
    }


    /**
     *  需要作为回调返回给游戏
     */
    private fun notify2UnityNoticeDetailV6(data:PopUpNetResultV6<NoticeBoardDetail>?, statusCode: Int) {
        // The message map is built even when a listener takes the result. A null result becomes an
        // empty value string, so the game tells failure from success only by statusCode 0 or -1.
        val map = HashMap<String, Any>()
        map["msgkey"] = "noticeBoardDetail"
        val jsonString = if (data != null) {
            Gson().toJson(data)
        } else {
            ""
        }
        map["value"] = jsonString
        map["statusCode"] = statusCode
        if(noticeDetailListener!= null) {
            noticeDetailListener!!.onNoticeDetailResult(data)
        }else {
            NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        }
    }

    /**
     * The result maps string keys to lists of V6 items. Outcomes map to status 0 or -1 exactly as
     * in queryNoticeDetail.
     */
    @JvmStatic
    fun getNoticeInfoByContentType(
        gameId: String, platformId: String, zoneId: String, serverId: String,
        langCode: String, packageVersion: Int, version: String, contentType: String, osType: String) {
        val repository = NoticeBoardRepository()
        repository.getNoticeBoardV6(gameId, platformId, zoneId, serverId, langCode, packageVersion, version, contentType, osType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetSingleObserver<PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>>(disposable) {
                override fun onRetrofitError(error: RetrofitException) {
                    Log.d(TAG, "getNoticeInfoV6 onRetrofitError error = $error")
                    notify2UnityNoticeInfoV6(null, -1)
                }

                override fun onSuccess(code: Int, extras: JsonElement?, data: PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>?) {
                    Log.d(TAG, "getNoticeInfoV6 onSuccess code = $code, data = $data")
                    if (data != null) {
                        notify2UnityNoticeInfoV6(data, 0)
                    } else {
                        notify2UnityNoticeInfoV6(null, -1)
                    }
                }

                override fun onFailure(code: Int, extras: JsonElement?, data: PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>?) {
                    Log.d(TAG, "getNoticeInfoV6 onFailure code = $code, data = $data")
                    notify2UnityNoticeInfoV6(null, -1)
                }
            })
    }

    /**
     * 把公告信息传递给 Unity
     */
    private fun notify2UnityNoticeInfoV6(data: PopUpNetResultV6<HashMap<String, List<NoticeBoardItemV6>>>?, statusCode: Int) {
        val map = HashMap<String, Any>()
        map["msgkey"] = "noticeBoardInfoByContentType"
        val jsonString = if (data != null) {
            Gson().toJson(data)
        } else {
            ""
        }
        map["value"] = jsonString
        map["statusCode"] = statusCode
        // This goes to noticeDetailListener, not noticeBoardListener. A game that set only
        // noticeBoardListener still receives the JSON message here.
        if(noticeDetailListener!= null) {
            noticeDetailListener!!.onNoticeInfoResult(data)
        }else {
            NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        }
    }

    @JvmStatic
    fun getNoticeInfoV5(
        gameId: String,
        channelId: String,
        packageVersion: Int,
        version: String,
        zoneId: String,
        osType: String,
        langCode: String,
        serverId: String
    ) {
        val repository = NoticeBoardRepository()
        // The repository call takes serverId before zoneId, the reverse of this method's own
        // parameter order. Keep the two lists aligned when editing either one.
        val resultSingle: Single<NetResult<NoticeBoardEntity>> = repository.queryNoticeBoardV5(
            gameId,
            channelId,
            packageVersion,
            version,
            serverId,
            zoneId,
            osType,
            langCode
        )
        realRequestNoticeInfo(resultSingle)
    }

    @JvmStatic
    fun getNoticeInfoV5ByMap(map: Map<String, Any>) {
        val repository = NoticeBoardRepository()
        val resultSingle: Single<NetResult<NoticeBoardEntity>> = repository.queryNoticeBoardV5ByMap(map)
        realRequestNoticeInfo(resultSingle)
    }

    @JvmStatic
    fun getNoticeInfoV4(
        appCode: String,
        channelId: String,
        packageVersion: Int,
        version: String,
        zoneId: String,
        osType: String,
        langCode: String
    ) {
        // The V4 query has no serverId. It shares the result handling with V5 through
        // realRequestNoticeInfo.
        val repository = NoticeBoardRepository()
        val resultSingle: Single<NetResult<NoticeBoardEntity>> = repository.queryNoticeBoard(
            appCode,
            channelId,
            packageVersion,
            version,
            zoneId,
            osType,
            langCode
        )
        realRequestNoticeInfo(resultSingle)
    }

    /**
     * Common result handling for the V4, V5 and map-based V5 queries. Every failure path ends in
     * noticeInfoV2 with status -1 and no data.
     */
    @JvmStatic
    fun realRequestNoticeInfo(resultSingle: Single<NetResult<NoticeBoardEntity>>) {
        resultSingle.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetSingleObserver<NoticeBoardEntity>(disposable) {
                override fun onRetrofitError(error: RetrofitException) {
                    Log.d(TAG, error.toString())
                    notifyUnityNoticeViewInfoV2(null, -1)
                }

                override fun onSuccess(code: Int, extras: JsonElement?, data: NoticeBoardEntity?) {
                    if (data != null) {
                        Log.d(
                            TAG,
                            "requestNoticeInfo success. code: " + code + ", extras: " + extras + ", data : " + data
                        )
                        // A non-empty value produces two messages: noticeInfoV2 with status 0,
                        // which goes to the listener or the bridge, then the older noticeInfo,
                        // which goes to the bridge only when no listener is set. An empty value
                        // counts as failure.
                        if (data.value.isNotEmpty()) {
                            notifyUnityNoticeViewInfoV2(data, 0)
                            notifyUnityNoticeViewInfo(data)
                        } else {
                            Log.d("NoticeBoard", "data empty")
                            notifyUnityNoticeViewInfoV2(null, -1)
                        }
                    } else {
                        Log.d(
                            TAG,
                            "query notice view return null !!! code: " + code + ", extras: " + extras + ", "
                        )
                        notifyUnityNoticeViewInfoV2(null, -1)
                    }
                }

                override fun onFailure(code: Int, extras: JsonElement?, data: NoticeBoardEntity?) {
                    // super.onFailure runs first, before status -1 is reported.
                    super.onFailure(code, extras, data)
                    Log.d(
                        TAG,
                        "requestNoticeInfo failure. code: $code, extras: $extras, data : $data "
                    )
                    notifyUnityNoticeViewInfoV2(null, -1)
                }
            })
    }

    /**
     * 把公告信息传递给 Unity
     */
    private fun notifyUnityNoticeViewInfo(noticeBoardEntity: NoticeBoardEntity) {
        // Carries no statusCode. It is sent only when noticeBoardListener is null, so with a
        // listener set this method has no effect.
        val map = HashMap<String, Any>()
        map["msgkey"] = "noticeInfo"
        val jsonString: String = Gson().toJson(noticeBoardEntity.value)
        map["value"] = jsonString
        val messageStr = NativeManager.convertToJsonString(map)
        if (noticeBoardListener == null) {
            NativeManager.sendMessage(messageStr)
        }
    }

    private fun notifyUnityNoticeViewInfoV2(noticeBoardEntity: NoticeBoardEntity?, statusCode: Int) {
        val map = HashMap<String, Any>()
        map["msgkey"] = "noticeInfoV2"
        val jsonString = if (noticeBoardEntity != null) {
            Gson().toJson(noticeBoardEntity.value)
        } else {
            ""
        }
        map["value"] = jsonString
        map["statusCode"] = statusCode
        val messageStr = NativeManager.convertToJsonString(map)
        // The listener receives the entity or null, while the JSON string is built either way.
        if (noticeBoardListener != null) {
            noticeBoardListener?.onRequestResult(noticeBoardEntity)
        } else {
            NativeManager.sendMessage(messageStr)
        }
    }

    private fun notifyUnityUrl(url: String) {
        val map = HashMap<String, Any>()
        map["msgkey"] = "noticeLink"
        map["url"] = url.substring("garvobex://".length)
        if (noticeBoardListener != null) {
            noticeBoardListener?.onGameLink(map["url"] as String)
        } else {
            NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        }
    }

    /**
     * 拦截并处理公告中的 URL
     * @param url 需要处理的 URL
     * @return 是否拦截 URL
     */
    private fun noticeBoardIntercept(url: String, activity: Activity) : Boolean {
        // Returns true, meaning the board does not load the URL, for both custom schemes and for
        // any other scheme not starting with http. It returns false only for URLs starting with
        // http.
        Log.d(TAG, "noticeBoardIntercept url = $url")
        if (url.startsWith("garvobex://")) {
            notifyUnityUrl(url) //点击图片/按钮跳转URL的回调
        } else if (url.startsWith("btopenurl://")) {
            // 打开网页
            val result = URLUtils.doParse(
                url.substring(
                    "btopenurl://".length
                ), StandardCharsets.UTF_8, true)
            val type = result["type"]
            val tmpUrl = result["url"] ?: ""
            var newUrl = tmpUrl
            if (newUrl != "") {
                if (newUrl.startsWith("http//")) {
                    newUrl = "http://" + newUrl.substring(6)
                }
                if (newUrl.startsWith("https//")) {
                    newUrl = "https://" + newUrl.substring(7)
                }
                if (!newUrl.startsWith("http")) {
                    newUrl = "https://$tmpUrl"
                }
            }
            // newUrl may still be empty here. It is passed on unchanged.
            openExternalUrl(type, newUrl, activity)
        }else if(url.startsWith("http")) {
            return false
        } else {
            return true
        }
        return true
    }

    private fun openExternalUrl(type: String?, urlStr: String?, activity: Activity) {
        Log.d(TAG, "openExternalUrl: type = $type , url = $urlStr")
        if (urlStr != null ) {
            // Type 1 opens an in-app WebViewDialog using the manifest flags. Any other type, null
            // included, goes to the system through an ACTION_VIEW intent.
            if ("1" == type) {
                //open by web view
                val webViewDialog = WebViewDialog(
                    activity, urlStr,
                    fullScreenWebViewBackEnable, fullScreenWebViewNotchScreenSupport
                )
                webViewDialog.show()
            } else {
                //open by system browser
                val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                // resolveActivity returns null when no app handles the intent, and then the link
                // is only logged. Checking first avoids the ActivityNotFoundException that
                // startActivity would throw.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    Log.d(TAG, "openExternalUrl: 没有可用的浏览器应用程序")
                }
            }
        }
    }

    /**
     * Reads a string entry from the application's manifest meta-data. An empty key returns
     * defaultValue without a lookup.
     */
    private fun getMetaData(context: Context, key: String, defaultValue: String): String {
        if (TextUtils.isEmpty(key)) {
            return defaultValue
        }
        var result: String = defaultValue
        try {
            val appInfo: ApplicationInfo? = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val value = appInfo?.metaData?.getString(key)
            // An empty meta-data string counts as missing. A non-string entry makes
            // Bundle.getString return null, so defaultValue stays.
            if (!TextUtils.isEmpty(value)) {
                result = value!!
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

}
