package com.jalsania.sdk.common.utils.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an OkHttpUtils request. Subclass it with a concrete T (anonymous classes do): the
 * response body is parsed into that type, or handed over as is for String.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    /**
     * code is the HTTP status, or -1 when no response came.
     */
    public abstract void onFailure(int code, String message);

    Type getResultType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
