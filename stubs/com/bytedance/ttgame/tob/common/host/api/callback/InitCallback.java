// Stand-in for the ByteDance tob common SDK's init callback.
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int errorType, String message);
}
