/*
 * Wraps one shared OkHttpClient for asynchronous GET, JSON and form POST calls, and delivers the
 * JSON and form results on the Android main thread. Each of those methods enqueues a call. Its
 * OkHttp background callback goes through sendSuccessResultCallback or sendFailResultCallback,
 * which post to a main-looper Handler. There, the success path parses the body with a non-escaping
 * Gson, and the failure path asks httpResponseFailHandler for an error code. That handler shares
 * state (httpFailTime, isBackupHost) that decides when HostUtil is flipped between the normal and
 * backup hosts. getRawTextAsync differs: it calls its callback directly on OkHttp's thread and
 * skips parsing and host switching.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.NetworkUtils;
import com.jalsania.yunwei.netkite.util.IDataPoolHandleImpl;
import com.jalsania.yunwei.netkite.util.NetworkListener;
import com.garvobex.onesdk.common.entity.HttpErrorResponseEnum;
import com.garvobex.onesdk.common.interceptor.OkHttpNetworkLoggingInterceptor;
import com.garvobex.onesdk.common.interceptor.ServerTimeInterceptor;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton that holds the client, the main-thread Handler, the Gson instance and the
 * host-failover state; the client, Handler and Gson are created once, in the private constructor.
 */
public class OkHttpUtil {

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    private static volatile OkHttpUtil mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Context context;
    private Gson gson;

    /**
     * Static so interceptors can be registered before any instance exists; the list is read only
     * when createBaseClientBuilder runs, which happens once inside the constructor.
     */
    private static List<Interceptor> mInterceptors = new ArrayList<Interceptor>();
    /**
     * Fallback that resolveTimeoutSeconds applies to any timeout argument of zero or less.
     */
    private static final long DEFAULT_TIMEOUT_SECONDS = 10L;

    private OkHttpUtil() {
        // The application context is kept for the life of the singleton and is later used by
        // hostChange and postApplicationJsonDataAsyn.
        context = ContextUtil2.getInstance().getApplicationContext();

        // Configures the shared IDataPoolHandleImpl with context, game id and device code before
        // the client is built; the game id is turned into text by string concatenation.
        IDataPoolHandleImpl.getInstance().setContext(context);
        // 游戏ID
        IDataPoolHandleImpl.getInstance().setGameId(BtUtil.getInstance().getGameId() + "");
        IDataPoolHandleImpl.getInstance().setImei(DeviceCodeUtil.getDeviceCode(context));

        // The client is built here, once; interceptors added through addInterceptor after this
        // point never reach this client or the per-call timeout clients derived from it.
        mOkHttpClient = createBaseClientBuilder().build();
        // Handler on the main Looper; every result posted by the send*ResultCallback helpers runs
        // on the UI thread through it.
        mDelivery = new Handler(Looper.getMainLooper());
        
        GsonBuilder gsonBuilder=new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();//disable html escaping
        gson = gsonBuilder.create();
    }

    /**
     * The unsynchronized first check avoids the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building a client.
     */
    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Gson getGson() {
        return gson;
    }


    /**
     * Serialises with the shared non-escaping Gson; any exception is logged and turned into a null
     * return, so callers must handle null.
     */
    public String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            LogUtil.w("对象转Json失败", e);
            return null;
        }
    }

    /**
     * Must be called before the first getInstance; the client is built once in the constructor, so
     * later additions are stored but never applied to it.
     */
    public static void addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    /**
     * The event listener, an in-memory cookie jar and connection retry are set first; the logging
     * and server-time interceptors are then added ahead of any custom ones, and OkHttp runs
     * application interceptors in the order they were added.
     */
    private OkHttpClient.Builder createBaseClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .eventListenerFactory(NetworkListener.get())
                .cookieJar(createCookieJar())
                .retryOnConnectionFailure(true)
                .addInterceptor(new OkHttpNetworkLoggingInterceptor())
                .addInterceptor(new ServerTimeInterceptor());
        return appendCustomInterceptors(builder);
    }

    private OkHttpClient.Builder appendCustomInterceptors(OkHttpClient.Builder builder) {
        for (Interceptor interceptor : mInterceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }

    /**
     * In-memory cookie store scoped to this client; its methods are synchronized because OkHttp
     * calls them from its worker threads.
     */
    private CookieJar createCookieJar() {
        return new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();

            @Override
            public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                // Replaces the whole list stored for that exact HttpUrl; earlier cookies for it
                // are not merged in.
                cookieStore.put(httpUrl, list);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
                // Lookup is by the exact HttpUrl, including path and query, so cookies saved for
                // one URL come back only for an equal URL; an unknown URL yields a new empty list
                // rather than null.
                List<Cookie> cookies = cookieStore.get(httpUrl);
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        };
    }

    /**
     * Derives a client from the shared one with newBuilder, so it keeps the interceptors, cookie
     * jar and listener and shares the connection pool, overriding only the three timeouts.
     */
    private OkHttpClient createTimeoutClient(long connectSeconds, long readSeconds, long writeSeconds) {
        return mOkHttpClient.newBuilder()
                .connectTimeout(resolveTimeoutSeconds(connectSeconds), TimeUnit.SECONDS)
                .readTimeout(resolveTimeoutSeconds(readSeconds), TimeUnit.SECONDS)
                .writeTimeout(resolveTimeoutSeconds(writeSeconds), TimeUnit.SECONDS)
                .build();
    }

    /**
     * 网络请求 -- Get方式
     *
     * @param url         网络地址
     * @param callback    接口回调
     * @param resultClass json结果实体类
     */
    public void getJsonDataAsyn(final String url, final OkHttpCallBack<Object> callback, final Class resultClass) {
        // Connection: close is set with header(), which replaces any earlier value, and traceid is
        // taken from DeviceCodeUtil.getTraceId() for each request.
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; both callback methods below run on an OkHttp worker thread, and
        // the caller is reached only through the main-thread Handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Transport-level failure with no HTTP response; it still passes through
                // dispatchFailResultCallback, which may switch hosts.
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // isSuccessful means a status from 200 to 299; any other status, such as 404 or
                // 500, takes the else branch with a generic message, and the status code is not
                // passed on.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    // This GET reads the body with convertStreamToString, while most POST variants
                    // use readJsonData.
                    String jsonData = HttpDataUtil.convertStreamToString(response.body().byteStream());
                    sendSuccessResultCallback(jsonData, resultClass, callback);
                } else {
                    // The body is not read on this branch, so the response is closed here to
                    // release the connection.
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }

    /**
     * 网络请求 -- Post 方式
     *
     * @param url         网络地址
     * @param json        json内容
     * @param callback    接口回调
     * @param resultClass json结果实体类
     */
    public void postJsonDataAsynNormal(final String url, final String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
        // Sent as application/json; RequestBody.create with a String encodes it in the charset
        // named by the media type, utf-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        // Same enqueue, dispatch and failure handling as getJsonDataAsyn, but the body is read
        // with readJsonData.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.readJsonData(response.body().byteStream());
                    sendSuccessResultCallback(jsonData, resultClass, callback);
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }


    /**
     * 网络请求 -- Post 方式
     *
     * @param url            网络地址
     * @param paramMap       参数
     * @param callback       接口回调
     * @param resultNewClass json结果实体类
     */
    public void postDateFormatSubmitAsynNormal(final String url, final Map<String, String> paramMap, final OkHttpCallBack<Object> callback, final Class resultNewClass) {

        // Each map entry becomes one form field in the map's iteration order, so a HashMap gives
        // no fixed field order; FormBody is sent as application/x-www-form-urlencoded.
        final FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramMap.keySet()) {
            builder.add(key, paramMap.get(key));
        }
        FormBody body = builder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.readJsonData(response.body().byteStream());
                    sendSuccessResultCallback(jsonData, resultNewClass, callback);
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }

    /**
     * 网络请求 -- Post 方式
     *
     * @param url         网络地址
     * @param json        json内容
     * @param callback    接口回调
     * @param resultClass json结果实体类
     */
    public void postJsonDataAsyn(final String url, final String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
        // Class implements Type, so the cast only selects the Type overload; Gson still parses
        // into that class.
        postJsonDataAsyn(url, json, callback, (Type) resultClass);
    }

    /**
     * 网络请求 -- Post 方式
     *
     * @param url        网络地址
     * @param json       json内容
     * @param callback   接口回调
     * @param resultType json结果实体Type
     */
    public void postJsonDataAsyn(final String url, final String json, final OkHttpCallBack<Object> callback, final Type resultType) {
        // Unlike postApplicationJsonDataAsyn, this variant declares text/plain even though the
        // content is JSON, so the server sees a text/plain body.
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        byte[] dataBytes = HttpDataUtil.getDataBytes(json);
        // An empty or unconvertible payload is rejected before any network call, yet it still goes
        // through sendFailResultCallback and so through the host-switching check in
        // httpResponseFailHandler.
        if (dataBytes == null || dataBytes.length == 0) {
            // SDK fail
            sendSdkFailResultCallback(callback, "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.readJsonData(response.body().byteStream());
                    // The Type overload lets callers pass generic types, for example a Gson
                    // TypeToken for a List of entities, which a plain Class cannot express.
                    sendSuccessResultCallback(jsonData, resultType, callback);
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }


    /**
     * 网络请求 -- Post 方式
     *
     * @param url         网络地址
     * @param json        json内容
     * @param callback    接口回调
     * @param resultClass json结果实体类
     */
    public void postApplicationJsonDataAsyn(final String url, final String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        byte[] dataBytes = HttpDataUtil.getDataBytes(json);
        if (dataBytes == null || dataBytes.length == 0) {
            // SDK fail
            sendSdkFailResultCallback(callback, "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getUuid(context))
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.readJsonData(response.body().byteStream());
                    sendSuccessResultCallback(jsonData, resultClass, callback);
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }


    /**
     * 网络请求 -- Post 方式
     *
     * @param url         网络地址
     * @param json        json内容
     * @param callback    接口回调
     * @param resultClass json结果实体类
     */
    public void postJsonDataAsynApplicationJson(final String url, final String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
        // Delegates to the Type overload; the cast only picks the overload.
        postJsonDataAsynApplicationJson(url, json, callback, (Type) resultClass);
    }

    /**
     * 网络请求 -- Post 方式
     *
     * @param url        网络地址
     * @param json       json内容
     * @param callback   接口回调
     * @param resultType json结果实体Type
     */
    public void postJsonDataAsynApplicationJson(final String url, final String json, final OkHttpCallBack<Object> callback, final Type resultType) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Starts empty so that if UTF-8 encoding throws, the emptiness check below rejects the
        // request; json must be non-null, or getBytes throws NullPointerException on the caller's
        // thread.
        byte[] dataBytes = new byte[0];
        try {
            dataBytes = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage());
        }
        if (dataBytes == null || dataBytes.length == 0) {
            // SDK fail
            sendSdkFailResultCallback(callback, "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.convertStreamToString(response.body().byteStream());
                    // Only this variant also treats a null or empty body string as a failure, so a
                    // 2xx response with no content goes to onFailure instead of being parsed.
                    if (TextUtils.isEmpty(jsonData)) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "responseJson is null", "responseJson is null");
                    } else {
                        sendSuccessResultCallback(jsonData, resultType, callback);
                    }
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }

    /**
     * 网络请求 -- Post 方式, 可设置超时时间
     *
     * @param url               网络地址
     * @param json              json内容
     * @param connectTimeoutSec 连接超时时间（单位：秒）
     * @param readTimeoutSec    读超时时间（单位：秒）
     * @param writeTimeoutSec   写超时时间（单位：秒）
     * @param callback          接口回调
     * @param resultClass       json结果实体类
     */
    @Deprecated
    public void postJsonDataAsynSetTimeout(final String url, final String json, long connectTimeoutSec, long readTimeoutSec, long writeTimeoutSec, final OkHttpCallBack<Object> callback, final Class resultClass) {
        // Same text/plain body and emptiness check as postJsonDataAsyn, but the call is sent
        // through a one-off client with its own timeouts.
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        byte[] dataBytes = HttpDataUtil.getDataBytes(json);
        if (dataBytes == null || dataBytes.length == 0) {
            // SDK fail
            sendSdkFailResultCallback(callback, "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        // Example: arguments (5, 0, -1) give a connect timeout of 5 s and read and write timeouts
        // of 10 s each, through resolveTimeoutSeconds.
        OkHttpClient okHttpClient = createTimeoutClient(connectTimeoutSec, readTimeoutSec, writeTimeoutSec);

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                boolean timeout = e instanceof SocketTimeoutException;
                    sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.readJsonData(response.body().byteStream());
                    sendSuccessResultCallback(jsonData, resultClass, callback);
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }

    /**
     * 网络请求 -- Post 方式   提交表单数据
     *
     * @param url         网络地址
     * @param paramMap    参数
     * @param callback    接口回调
     * @param resultClass json结果实体类
     */
    public void postFormDataAsynUnCode(final String url, final Map<String, String> paramMap, final OkHttpCallBack<Object> callback, final Class resultClass) {

        // Builds the form the same way as postDateFormatSubmitAsynNormal; the difference is that
        // the response here is read with convertStreamToString.
        final FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramMap.keySet()) {
            builder.add(key, paramMap.get(key));
        }
        FormBody body = builder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailResultCallback(callback, "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        // SDK fail
                        sendSdkFailResultCallback(callback, "response.body is null", "response.body is null");
                        return;
                    }
                    String jsonData = HttpDataUtil.convertStreamToString(response.body().byteStream());
                    sendSuccessResultCallback(jsonData, resultClass, callback);
                } else {
                    response.close();
                    sendFailResultCallback(callback, "okHttp response is failed");
                }
            }
        });
    }


    /**
     * Unlike the other request methods, this one sends no traceid, does no JSON parsing or host
     * switching, and calls the callback directly on the OkHttp worker thread, so any UI work in it
     * must be posted to the main thread by the caller.
     */
    public void getRawTextAsync(String url, final OkHttpCallBack<String> callback) {
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .header("Connection", "close")
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w("getRawTextAsync onFailure", e);
                if (callback != null) {
                    // -1 stands in as the code because no HTTP status exists for a transport
                    // failure.
                    callback.onFailure(-1, "getRawTextAsync onFailure, " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    return;
                }

                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body into memory and closes it; an IOException
                        // while reading is reported with code -1.
                        String text = response.body().string();
                        callback.onResponse(text);
                    } else {
                        // Passes the real HTTP status, e.g. 503, as the failure code, which the
                        // JSON methods do not.
                        int code = response.code();
                        response.close();
                        callback.onFailure(code, "getRawTextAsync HTTP " + code);
                    }
                } catch (IOException e) {
                    LogUtil.w("getRawTextAsync read body error", e);
                    callback.onFailure(-1, "getRawTextAsync read body error, " + e.getMessage());
                }
            }
        });
    }

    private Object getObjectFromJson(String jsonData, Class resultClass) {
        try {
            return getGson().fromJson(jsonData, resultClass);
        } catch (Exception e) {
            LogUtil.w("Json转对象失败", e);
            return null;
        }
    }

    /**
     * Any parse error, such as a JSON array for an object type, is logged and yields null, so
     * onResponse can receive null even after a 2xx response.
     */
    private Object getObjectFromJson(String jsonData, Type type) {
        try {
            return getGson().fromJson(jsonData, type);
        } catch (Exception e) {
            LogUtil.w("Json转对象失败", e);
            return null;
        }
    }

    private void sendSuccessResultCallback(final String json, final Class resultClass, final OkHttpCallBack<Object> callback) {
        sendSuccessResultCallback(json, (Type) resultClass, callback);
    }

    /**
     * A null callback drops the result before any parsing; the try guards only the post call
     * itself, not the later run of the posted lambda on the main thread.
     */
    private void sendSuccessResultCallback(final String json, final Type type, final OkHttpCallBack<Object> callback) {
        if (callback == null) return;
        try {
            mDelivery.post(() -> dispatchSuccessResultCallback(json, type, callback));
        } catch (Exception e) {
            LogUtil.w("提交请求成功回调异常", e);
        }
    }

    /**
     * Same pattern for failures; errorMsg reaches the caller only when httpResponseFailHandler
     * returns NORMAL.
     */
    private void sendFailResultCallback(final OkHttpCallBack<Object> callback, final String errorMsg) {
        if (callback == null) return;
        try {
            mDelivery.post(() -> dispatchFailResultCallback(callback, errorMsg));
        } catch (Exception e) {
            LogUtil.w("提交请求失败回调异常", e);
        }
    }

    /**
     * Runs on the main thread; HttpTipUtil.parseJsonData sees the raw body before the callback
     * gets the parsed object, and a RuntimeException from either step is logged and rethrown out
     * of the Handler message.
     */
    private void dispatchSuccessResultCallback(String json, Type type, OkHttpCallBack<Object> callback) {
        try {
            HttpTipUtil.parseJsonData(json);
            callback.onResponse(getObjectFromJson(json, type));
        } catch (RuntimeException e) {
            LogUtil.w("处理请求成功响应异常", e);
            throw e;
        }
    }

    private void dispatchFailResultCallback(OkHttpCallBack<Object> callback, String errorMsg) {
        try {
            // Every failure, including local ones such as an empty payload or a null body, updates
            // the failover state here.
            HttpErrorResponseEnum httpErrorResponseEnum = httpResponseFailHandler();
            if (httpErrorResponseEnum == HttpErrorResponseEnum.NORMAL) {
                callback.onFailure(HttpErrorResponseEnum.NORMAL.code, errorMsg);
            } else {
                // On REPEATEDLY the original errorMsg is dropped and the enum's fixed message is
                // sent instead.
                callback.onFailure(HttpErrorResponseEnum.REPEATEDLY.code, HttpErrorResponseEnum.REPEATEDLY.message);
            }
        } catch (RuntimeException e) {
            LogUtil.w("处理请求失败响应异常", e);
            throw e;
        }
    }


    /**
     * SDK请求失败，只输出错误提示信息，调用网络请求失败回调
     * @param callback 网络请求Callback
     * @param debugFailMsg 提示信息，输出到控制台
     * @param onFailMsg 提示信息，用于调用网络请求失败回调提示信息
     */
    private void sendSdkFailResultCallback(final OkHttpCallBack<Object> callback, final String debugFailMsg, final String onFailMsg) {
        // The detailed reason goes only to the log; the caller receives onFailMsg.
        logSdkFailure(debugFailMsg);
        sendFailResultCallback(callback, onFailMsg);
    }

    private void logSdkFailure(String debugFailMsg) {
        LogUtil.p("OkHttp sdk fail, reason=" + debugFailMsg);
    }

    /**
     * First failure: httpFailTime is 0, so the gap is huge, hostChange moves to backup, and the
     * result is NORMAL. A failure 10 s later: the gap of 10000 is below 30000 and the client is on
     * backup, so the result is REPEATEDLY with no switch. A failure 40 s after that: hostChange
     * moves back and the result is NORMAL. httpFailTime is updated on every call, so failures
     * under 30 s apart keep returning REPEATEDLY while on backup.
     */
    private HttpErrorResponseEnum httpResponseFailHandler() {
        HttpErrorResponseEnum responseEnum;
        long curTime = System.currentTimeMillis();
        if ((curTime - httpFailTime) < TIME_INTERVAL && isBackupHost) {
            responseEnum = HttpErrorResponseEnum.REPEATEDLY;
        } else {
            hostChange();
            responseEnum = HttpErrorResponseEnum.NORMAL;
        }
        httpFailTime = curTime;
        return responseEnum;
    }

    /**
     * Wall-clock milliseconds of the last failure, where 0 means none yet; read and written on the
     * main-thread dispatch path.
     */
    private long httpFailTime = 0L;
    /**
     * 30 seconds in milliseconds.
     */
    private static final long TIME_INTERVAL = 30 * 1000;
    /**
     * True while HostUtil has been switched to backup; it changes only inside hostChange, which is
     * public and can also be called from outside.
     */
    private boolean isBackupHost = false;

    /**
     * With no network nothing changes, so isBackupHost keeps its value, and a later failure within
     * 30 s while on backup still counts as REPEATEDLY.
     */
    public void hostChange() {
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.NETWORK_NO) {
            LogUtil.p("OkHttpUtil getNetworkType = NO don't hostChange");
            return;
        }

        // Toggle: each call made with a network moves to the other host and keeps isBackupHost in
        // step with HostUtil.
        if (isBackupHost) {
            isBackupHost = false;
            HostUtil.getInstance().hostToNormal();
        } else {
            isBackupHost = true;
            HostUtil.getInstance().hostToBackUp();
        }
    }

    /**
     * Example: 0 or -3 gives 10, and 25 stays 25.
     */
    private long resolveTimeoutSeconds(long requestedSeconds) {
        return requestedSeconds > 0 ? requestedSeconds : DEFAULT_TIMEOUT_SECONDS;
    }
}
