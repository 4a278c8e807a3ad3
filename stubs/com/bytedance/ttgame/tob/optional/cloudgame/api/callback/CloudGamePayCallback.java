// Stand-in for the ByteDance tob cloud-game callback CloudGamePayCallback.
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

public interface CloudGamePayCallback {
    void onResult(com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayResult result);
}
