/*
 * Logs each call that passes through the OkHttp chain. It assigns a process-wide increasing id and
 * logs the request with its body preview. It then times chain.proceed and logs either the response
 * with a peeked body preview or the IOException, which it rethrows.
 */
package com.garvobex.onesdk.common.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// SDK 自定义的网络日志拦截器，统一输出 SDK 自己发起的网络请求。
public final class OkHttpNetworkLoggingInterceptor implements Interceptor {

    /**
     * Static, so ids are unique across all interceptor instances; incrementAndGet makes the first
     * id 1.
     */
    private static final AtomicLong REQUEST_ID_GENERATOR = new AtomicLong(0L);

    private final OkHttpBodyPreviewReader bodyPreviewReader = new OkHttpBodyPreviewReader();

    @Override
    public Response intercept(Chain chain) throws IOException {
        long requestId = REQUEST_ID_GENERATOR.incrementAndGet();
        Request request = chain.request();
        OkHttpLogPrinter.logRequest(requestId, request, bodyPreviewReader.readRequestBody(request.body()));

        // The timer starts after the request preview is logged, and costMs is taken before the
        // response preview is read, so neither step adds to the reported time.
        long startNanos = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            long costMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
            OkHttpLogPrinter.logResponse(requestId, response, costMs, bodyPreviewReader.readResponseBody(response));
            return response;
        } catch (IOException e) {
            long costMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
            OkHttpLogPrinter.logFailure(requestId, request, costMs, e);
            // Rethrowing keeps the caller's failure handling unchanged; only IOException is
            // caught, so runtime exceptions pass through unlogged.
            throw e;
        }
    }
}
