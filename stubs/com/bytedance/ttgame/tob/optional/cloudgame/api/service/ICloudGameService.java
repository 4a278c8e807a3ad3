// Stand-in for the ByteDance tob cloud-game service interface.
package com.bytedance.ttgame.tob.optional.cloudgame.api.service;

import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameGetGPTokenCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback;

public interface ICloudGameService {
    void loginByGameAccountGPTokenBefore(CloudGameGetGPTokenCallback callback);

    void loginByGameAccountGPTokenAfter(CloudGameLoginInfo info, CloudGameLoginCallback callback);

    void getEncryptDeviceInfo(CloudGameCallback<String> callback);

    String getRiskControlInfo();

    void pay(CloudGamePayInfo payInfo, CloudGamePayCallback callback);
}
