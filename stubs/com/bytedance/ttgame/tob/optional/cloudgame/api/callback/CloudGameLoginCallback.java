// Stand-in for the ByteDance tob cloud-game callback CloudGameLoginCallback.
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

public interface CloudGameLoginCallback {
    void onResult(int code, String msg, com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameLoginData data);
}
