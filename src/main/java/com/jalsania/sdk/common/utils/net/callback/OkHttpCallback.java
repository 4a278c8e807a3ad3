/*
 * Turns one OkHttp reply into at most one ResultCallback call. Transport errors report code -1; an
 * unsuccessful status, a read error or a parse error reports the HTTP status code; otherwise the
 * body, converted to the callback's result type, goes to onSuccess.
 */
package com.jalsania.sdk.common.utils.net.callback;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Adapts an OkHttp call to a ResultCallback. Callbacks run on OkHttp's thread.
 */
public class OkHttpCallback<T> implements Callback {
    private static final Gson GSON = new Gson();
    private final ResultCallback<T> callback;

    public OkHttpCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(-1, e.getMessage());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call call, Response response) {
        // try-with-resources closes the body on every path, releasing the connection.
        try (ResponseBody body = response.body()) {
            if (callback == null) {
                return;
            }
            if (!response.isSuccessful() || body == null) {
                callback.onFailure(response.code(), response.message());
                return;
            }
            // Reads the whole body into memory; it can be read only once.
            String text = body.string();
            Type type = callback.getResultType();
            T result;
            try {
                // A String result type gets the raw text; any other type is parsed by Gson.
                result = type == String.class ? (T) text : (T) GSON.fromJson(text, type);
            } catch (RuntimeException e) {
                // Malformed JSON throws a RuntimeException from Gson and is reported with the HTTP
                // status, such as 200.
                callback.onFailure(response.code(), "parse error: " + e.getMessage());
                return;
            }
            callback.onSuccess(result);
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(response.code(), e.getMessage());
            }
        }
    }
}
