/*
 * Turns OkHttp request and response bodies into bounded text previews for logging. A request body
 * is written into a new okio Buffer, and at most the capture limit is read back out. A response
 * body is peeked through Response.peekBody up to the same limit. Both paths go through
 * buildPreview, which tries text first, then HttpDataUtil.readJsonData, then a binary placeholder,
 * and adds a truncation mark when the declared length exceeds the captured bytes. An IOException
 * becomes an error preview instead of propagating.
 */
package com.garvobex.onesdk.common.interceptor;

import com.garvobex.onesdk.common.utils.HttpDataUtil;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

// 负责安全地把请求和响应体转换成可打印的文本预览。
final class OkHttpBodyPreviewReader {

    /**
     * Capture cap of 256 * 1024 = 262144 bytes, also used when the declared length is unknown (-1)
     * or zero.
     */
    private static final long BODY_CAPTURE_LIMIT = 256 * 1024L;
    /**
     * isProbablyUtf8 scans only this many leading bytes, and checks at most
     * UTF8_CHECK_CODE_POINT_COUNT code points within them.
     */
    private static final int UTF8_CHECK_BYTE_COUNT = 64;
    private static final int UTF8_CHECK_CODE_POINT_COUNT = 16;
    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * A null body gives the empty preview. writeTo serialises the whole body into memory, so the
     * cap limits only the bytes kept, not the bytes written.
     */
    BodyPreview readRequestBody(RequestBody requestBody) {
        if (requestBody == null) {
            return BodyPreview.empty();
        }

        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // With an unknown length of -1, the limit falls back to the cap, so a chunked body
            // still yields up to 262144 bytes.
            byte[] bytes = readCapturedBytes(buffer, safeLength(requestBody));
            return buildPreview(bytes, requestBody.contentType(), safeLength(requestBody));
        } catch (IOException e) {
            // The exception message becomes the preview content, so the log shows the failure in
            // place of the body.
            return BodyPreview.error(requestBody.contentType(), safeLength(requestBody), "读取请求 Body 失败: " + e.getMessage());
        }
    }

    /**
     * contentLength is the declared length and is -1 when unknown; it is passed through unchanged
     * so the log can show it.
     */
    BodyPreview readResponseBody(Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return BodyPreview.empty();
        }

        try {
            long contentLength = safeLength(responseBody);
            // Example: length 1000 peeks 1000 bytes; length 1000000 peeks 262144; length -1 peeks
            // up to 262144.
            long peekLimit = resolvePeekLimit(contentLength);
            // 使用 peekBody 只预览，不消费原响应流，避免影响后续业务解析。
            byte[] bytes = response.peekBody(peekLimit).bytes();
            return buildPreview(bytes, responseBody.contentType(), contentLength);
        } catch (IOException e) {
            return BodyPreview.error(responseBody.contentType(), safeLength(responseBody), "读取响应 Body 失败: " + e.getMessage());
        }
    }

    /**
     * Empty input returns early with captured 0 and no truncation, so no decoding is attempted.
     */
    private BodyPreview buildPreview(byte[] bytes, MediaType mediaType, long contentLength) {
        if (bytes.length == 0) {
            return new BodyPreview("", contentTypeOf(mediaType), contentLength, 0, false);
        }

        String content = resolveContent(bytes, mediaType);
        // Example: declared 1000000 with 262144 captured gives the suffix "[truncated
        // 262144/1000000 bytes]". A length of -1 never counts as truncated, even when the cap was
        // hit.
        boolean truncated = isTruncated(contentLength, bytes.length);
        if (truncated) {
            content = appendTruncatedMark(content, contentLength, bytes.length);
        }
        return new BodyPreview(content, contentTypeOf(mediaType), contentLength, bytes.length, truncated);
    }

    private byte[] readCapturedBytes(Buffer buffer, long contentLength) throws IOException {
        // The buffer may hold fewer bytes than declared, so the smaller of the two values is read.
        long byteCount = Math.min(buffer.size(), resolvePeekLimit(contentLength));
        // 请求体可能是二进制数据，因此按字节读取，最多读取到预览上限。
        return buffer.readByteArray(byteCount);
    }

    /**
     * Text is checked before the SDK decoder, so readable bodies are shown as they are. Only bytes
     * that fail the text check reach HttpDataUtil.
     */
    private String resolveContent(byte[] bytes, MediaType mediaType) {
        String plainTextBody = tryReadPlainText(bytes, mediaType);
        if (plainTextBody != null) {
            return plainTextBody;
        }

        // 不是可读文本时，尝试用 SDK 的数据工具解析载荷。
        String sdkDecodedContent = tryDecodeSdkPayload(bytes);
        if (sdkDecodedContent != null) {
            return sdkDecodedContent;
        }

        return "[binary body, length=" + bytes.length + "]";
    }

    /**
     * Returns null to mean "not text". The UTF-8 sniff decides whether the bytes are text, but
     * decoding uses the charset from the Content-Type.
     */
    private String tryReadPlainText(byte[] bytes, MediaType mediaType) {
        if (!isProbablyUtf8(bytes)) {
            return null;
        }

        Charset charset = resolveCharset(mediaType);
        return new String(bytes, charset);
    }

    /**
     * Any exception, or a null or empty result, from readJsonData maps to null, so resolveContent
     * falls through to the binary placeholder.
     */
    private String tryDecodeSdkPayload(byte[] bytes) {
        try {
            String decoded = HttpDataUtil.readJsonData(new ByteArrayInputStream(bytes));
            if (decoded == null || decoded.length() == 0) {
                return null;
            }
            return decoded;
        } catch (Exception ignored) {
            return null;
        }
    }

    private Charset resolveCharset(MediaType mediaType) {
        if (mediaType == null) {
            return DEFAULT_CHARSET;
        }

        // Without a charset parameter, MediaType.charset returns the given UTF-8 default.
        Charset charset = mediaType.charset(DEFAULT_CHARSET);
        return charset != null ? charset : DEFAULT_CHARSET;
    }

    // 检查前 64 字节中的前 16 个码点，没有不可见控制字符时认为是可读文本。
    private boolean isProbablyUtf8(byte[] bytes) {
        Buffer buffer = new Buffer();
        buffer.write(bytes, 0, Math.min(bytes.length, UTF8_CHECK_BYTE_COUNT));

        int checkedCodePointCount = 0;
        // Returns true once the sampled bytes run out or 16 code points pass. A body shorter than
        // 16 characters is judged on all of them.
        while (checkedCodePointCount < UTF8_CHECK_CODE_POINT_COUNT) {
            try {
                if (buffer.exhausted()) {
                    return true;
                }
                // A multi-byte character cut off at the 64-byte sample edge makes okio throw
                // EOFException, which is treated as not text.
                int codePoint = buffer.readUtf8CodePoint();
                // Tab, newline and carriage return are whitespace and pass; control characters
                // such as NUL fail the check.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
                checkedCodePointCount++;
            } catch (EOFException ignored) {
                return false;
            }
        }

        return true;
    }

    private long resolvePeekLimit(long contentLength) {
        if (contentLength <= 0) {
            return BODY_CAPTURE_LIMIT;
        }
        return Math.min(contentLength, BODY_CAPTURE_LIMIT);
    }

    /**
     * RequestBody.contentLength may throw; -1 then marks the length as unknown, the same as
     * OkHttp's own unknown value.
     */
    private long safeLength(RequestBody requestBody) {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            return -1L;
        }
    }

    private long safeLength(ResponseBody responseBody) {
        return responseBody.contentLength();
    }

    private String contentTypeOf(MediaType mediaType) {
        return mediaType == null ? "unknown" : mediaType.toString();
    }

    private String appendTruncatedMark(String content, long contentLength, int capturedBytes) {
        return content + "\n... [truncated " + capturedBytes + "/" + contentLength + " bytes]";
    }

    private boolean isTruncated(long contentLength, int capturedBytes) {
        // Only a positive declared length larger than the captured count sets truncated.
        return contentLength > 0 && contentLength > capturedBytes;
    }

    // 被网络日志拦截器使用的 Body 预览结果。
    static final class BodyPreview {
        private final String content;
        private final String contentType;
        /**
         * Declared length; -1 when unknown, 0 for the empty preview.
         */
        private final long contentLength;
        /**
         * Bytes actually captured; always 0 for empty and error previews.
         */
        private final int capturedLength;
        private final boolean truncated;

        BodyPreview(String content, String contentType, long contentLength, int capturedLength, boolean truncated) {
            this.content = content;
            this.contentType = contentType;
            this.contentLength = contentLength;
            this.capturedLength = capturedLength;
            this.truncated = truncated;
        }

        /**
         * Used for a missing body, so the type is "unknown" and the length is 0 rather than -1.
         */
        static BodyPreview empty() {
            return new BodyPreview("", "unknown", 0L, 0, false);
        }

        /**
         * Error previews carry the failure message as content and never report captured bytes or
         * truncation.
         */
        static BodyPreview error(MediaType mediaType, long contentLength, String message) {
            return new BodyPreview(
                    message,
                    mediaType == null ? "unknown" : mediaType.toString(),
                    contentLength,
                    0,
                    false
            );
        }

        String getContent() {
            return content;
        }

        // 将包体的类型，长度等信息拼装成字符串
        String getMeta(String title) {
            // Example: title "Request-Body" gives "Request-Body (type=unknown, length=-1,
            // captured=12, truncated=false)".
            return title
                    + " (type=" + contentType
                    + ", length=" + contentLength
                    + ", captured=" + capturedLength
                    + ", truncated=" + truncated
                    + ")";
        }
    }
}
