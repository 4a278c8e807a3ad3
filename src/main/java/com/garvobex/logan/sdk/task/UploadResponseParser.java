/*
 * Turns a raw upload response body into an UploadResponseData for handleUploadRequest. JSON
 * objects are mapped by Gson as they are. A bare JSON value received with HTTP 200 becomes a
 * success with code 200. Empty, unexpected or unparsable bodies become an error with code -1 and a
 * message quoting up to 120 characters of the body.
 */
package com.garvobex.logan.sdk.task;

import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

final class UploadResponseParser {
    private static final int RESPONSE_PREVIEW_LIMIT = 120;
    private static final Gson GSON = new Gson();

    private UploadResponseParser() {
    }

    static UploadResponseData parse(int httpCode, String rawResponse) {
        if (rawResponse == null || rawResponse.trim().isEmpty()) {
            return buildParseError("empty upload response");
        }

        try {
            JsonElement jsonElement = new JsonParser().parse(rawResponse);
            if (jsonElement.isJsonObject()) {
                // The object's own code field decides success later, whatever httpCode was.
                return GSON.fromJson(jsonElement, UploadResponseData.class);
            }

            // For example, HTTP 200 with body 42 gives code 200 and data "42"; the same body with
            // HTTP 500 falls through to the error below.
            if (jsonElement.isJsonPrimitive() && httpCode == 200) {
                return buildSuccessResponse(jsonElement.getAsString());
            }

            return buildParseError("unexpected upload response: " + buildPreview(rawResponse));
        } catch (RuntimeException e) {
            return buildParseError("upload response parse failed: " + buildPreview(rawResponse));
        }
    }

    private static UploadResponseData buildSuccessResponse(String data) {
        UploadResponseData responseData = new UploadResponseData();
        responseData.code = 200;
        responseData.data = data;
        return responseData;
    }

    private static UploadResponseData buildParseError(String msg) {
        UploadResponseData responseData = new UploadResponseData();
        responseData.code = -1;
        responseData.msg = msg;
        return responseData;
    }

    private static String buildPreview(String rawResponse) {
        // A 300-character body is cut to its first 120 characters plus "...", keeping error
        // messages short.
        if (rawResponse.length() <= RESPONSE_PREVIEW_LIMIT) {
            return rawResponse;
        }
        return rawResponse.substring(0, RESPONSE_PREVIEW_LIMIT) + "...";
    }
}
