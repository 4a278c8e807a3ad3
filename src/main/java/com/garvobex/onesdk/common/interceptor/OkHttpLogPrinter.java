/*
 * Formats and prints three kinds of HTTP log entries through LogUtil.p: the outgoing request, the
 * response with its elapsed time, and the transport failure. Each entry is built as one multi-line
 * string, and appendLine starts each appended piece with "HTTP#<id> " so entries from concurrent
 * calls can be told apart. Blank header or body text is shown as "<empty>", and a blank exception
 * message as "<no-message>". The class has only static members.
 */
package com.garvobex.onesdk.common.interceptor;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

// 负责把请求、响应和失败结果格式化为最终日志文本。
final class OkHttpLogPrinter {

    private static final String EMPTY_PLACEHOLDER = "<empty>";

    private OkHttpLogPrinter() {
    }

    /**
     * The caller reads the body preview before calling, so this method only formats and prints it.
     */
    static void logRequest(long requestId,
                           Request request,
                           OkHttpBodyPreviewReader.BodyPreview bodyPreview) {
        LogUtil.p(buildRequestLog(requestId, request, bodyPreview));
    }

    static void logResponse(long requestId,
                            Response response,
                            long costMs,
                            OkHttpBodyPreviewReader.BodyPreview bodyPreview) {
        LogUtil.p(buildResponseLog(requestId, response, costMs, bodyPreview));
    }

    static void logFailure(long requestId,
                           Request request,
                           long costMs,
                           IOException e) {
        LogUtil.p(buildFailureLog(requestId, request, costMs, e));
    }

    private static String buildRequestLog(long requestId,
                                          Request request,
                                          OkHttpBodyPreviewReader.BodyPreview bodyPreview) {
        StringBuilder builder = new StringBuilder();
        // Example first line: "HTTP#7 --> POST " followed by the request URL.
        appendLine(builder, requestId, "--> " + request.method() + " " + request.url());
        appendLine(builder, requestId, "Request-Headers");
        appendLine(builder, requestId, headersOf(request.headers()));
        appendLine(builder, requestId, bodyPreview.getMeta("Request-Body"));
        appendLine(builder, requestId, previewOf(bodyPreview.getContent()));
        return builder.toString();
    }

    private static String buildResponseLog(long requestId,
                                           Response response,
                                           long costMs,
                                           OkHttpBodyPreviewReader.BodyPreview bodyPreview) {
        StringBuilder builder = new StringBuilder();
        // Example: "HTTP#7 <-- 200 OK (35ms) " followed by the URL of the response's own request.
        appendLine(builder, requestId, "<-- "
                + response.code()
                + " "
                + response.message()
                + " ("
                + costMs
                + "ms) "
                + response.request().url());
        appendLine(builder, requestId, "Response-Headers");
        appendLine(builder, requestId, headersOf(response.headers()));
        appendLine(builder, requestId, bodyPreview.getMeta("Response-Body"));
        appendLine(builder, requestId, previewOf(bodyPreview.getContent()));
        return builder.toString();
    }

    private static String buildFailureLog(long requestId,
                                          Request request,
                                          long costMs,
                                          IOException e) {
        StringBuilder builder = new StringBuilder();
        appendLine(builder, requestId, "<-- HTTP FAILED (" + costMs + "ms) " + request.url());
        // Example: "SocketTimeoutException: timeout", built from the exception's simple class
        // name.
        appendLine(builder, requestId, e.getClass().getSimpleName() + ": " + safeMessage(e));
        return builder.toString();
    }

    /**
     * A newline goes only between pieces, so the entry has no trailing newline. Multi-line content
     * such as headers gets the prefix only on its first line.
     */
    private static void appendLine(StringBuilder builder, long requestId, String content) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(buildPrefix(requestId));
        builder.append(content);
    }

    private static String headersOf(Headers headers) {
        // trim drops the trailing newline that Headers.toString leaves after the last header.
        String headerText = headers.toString().trim();
        return TextUtils.isEmpty(headerText) ? EMPTY_PLACEHOLDER : headerText;
    }

    private static String previewOf(String content) {
        return TextUtils.isEmpty(content) ? EMPTY_PLACEHOLDER : content;
    }

    private static String buildPrefix(long requestId) {
        return "HTTP#" + requestId + " ";
    }

    private static String safeMessage(IOException e) {
        String message = e.getMessage();
        return TextUtils.isEmpty(message) ? "<no-message>" : message;
    }
}
