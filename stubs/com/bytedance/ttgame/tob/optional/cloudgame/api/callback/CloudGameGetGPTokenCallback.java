// Stand-in for the ByteDance tob cloud-game callback CloudGameGetGPTokenCallback.
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

public interface CloudGameGetGPTokenCallback {
    void onSuccess(String token, java.util.Map<String, Object> extra);

    void onFailed(int code, String msg);
}
