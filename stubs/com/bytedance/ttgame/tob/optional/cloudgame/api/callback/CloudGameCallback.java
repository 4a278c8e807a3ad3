// Stand-in for the ByteDance tob cloud-game callback CloudGameCallback.
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

public interface CloudGameCallback<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
