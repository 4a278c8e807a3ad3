/*
 * Helpers over one shared OkHttpClient for asynchronous POSTs and a blocking download. The JSON
 * and custom-body POST overloads funnel into two builders that set the URL, body and optional
 * headers. They then enqueue the call with an OkHttpCallback wrapping the caller's ResultCallback,
 * so results reach the caller through that wrapper on OkHttp's dispatcher threads.
 * simpleDownloadRes runs synchronously on the calling thread, copies the response body into the
 * caller's OutputStream and logs the elapsed time.
 */
package com.jalsania.sdk.common.utils.net;

import com.jalsania.sdk.common.utils.IOUtil;
import com.jalsania.sdk.common.utils.log.LogUtils;
import com.jalsania.sdk.common.utils.net.callback.OkHttpCallback;
import com.jalsania.sdk.common.utils.net.callback.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {

    /**
     * Shared by every helper that takes no client parameter, so those calls share its connection
     * pool and dispatcher.
     */
    public static final OkHttpClient globalClient = new OkHttpClient();

    public static final MediaType JSONType = MediaType.parse("application/json; charset=utf-8");

    /**
     * JSON post without extra headers.
     */
    public static <T> void postJsonAsyn(String url, String bodyJsonStr, ResultCallback<T> callback) {
        postJsonAsyn(url, bodyJsonStr, null, callback);
    }

    public static <T> void postCustomBodyAsyn(String url, RequestBody requestBody, ResultCallback<T> callback) {
        postCustomBodyAsyn(globalClient, url, requestBody, null, callback);
    }

    public static <T> void postCustomBodyAsyn(OkHttpClient client, String url, RequestBody requestBody, ResultCallback<T> callback) {
        postCustomBodyAsyn(client, url, requestBody, null, callback);
    }

    public static <T> void postJsonAsyn(String url, String bodyJsonStr, Headers header, ResultCallback<T> callback) {

        // The JSON string is encoded with the UTF-8 charset declared in JSONType.
        RequestBody body = RequestBody.create(JSONType, bodyJsonStr);

        Request.Builder requestBuilder = new Request.Builder();
        // The JSON string is also set as the request tag, so it can be read back through
        // Request.tag().
        requestBuilder
                .url(url)
                .post(body)
                .tag(bodyJsonStr);
        if (header != null) {
            // Builder.headers replaces the builder's whole header set rather than adding to it.
            requestBuilder.headers(header);
        }

        Request request = requestBuilder.build();

        globalClient.newCall(request)
                .enqueue(new OkHttpCallback<>(callback));
    }

    /**
     * Unlike the JSON path, this uses the client passed in and sets no tag.
     */
    public static <T> void postCustomBodyAsyn(OkHttpClient client, String url, RequestBody requestBody, Headers header, ResultCallback<T> callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder
                .url(url)
                .post(requestBody);
        if (header != null) {
            requestBuilder.headers(header);
        }

        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new OkHttpCallback<>(callback));
    }
    public static void simpleDownloadRes(String urlStr, OutputStream outputStream) throws IOException {
        simpleDownloadRes(urlStr, outputStream, null);
    }

    public static void simpleDownloadRes(String urlStr, OutputStream outputStream, Headers header) throws IOException {
        long startTimeMillis = System.currentTimeMillis();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlStr);
        if (header != null) {
            requestBuilder.headers(header);
        }
        Request request = requestBuilder.build();
        // execute() blocks the calling thread, so this method must run off the Android main
        // thread.
        Response response = globalClient.newCall(request).execute();
        try {
            // A non-2xx status and a missing body both throw IOException. The finally block still
            // closes the response in either case.
            if (!response.isSuccessful())
                throw new IOException("response is not success code != 2xx");
            ResponseBody responseBody = response.body();
            if (responseBody == null)
                throw new IOException("responseBody == null");

            InputStream inputStream = responseBody.byteStream();
            // byteStream reads from the open response, so the copy has to finish before the
            // response is closed below.
            IOUtil.copy(inputStream, outputStream);
        } finally {
            response.close();
        }
        // The timing covers the request, the download and the copy. When an exception propagates,
        // nothing is logged.
        long endTimeMillis = System.currentTimeMillis();
        long costTime = endTimeMillis - startTimeMillis;
        LogUtils.d("simpleDownloadRes costTime = " + costTime);
    }

}
