/*
 * Uploads a user's real-name and age details for risk control and retries failed uploads.
 * uploadUserInfo logs the parameters and starts the first attempt on a single background thread.
 * uploadUserInfoTask sends the request, and retry either resends it or reports failure, using one
 * AtomicInteger per upload. The listener hears onSuccess or onFailed when the chain ends.
 */
package com.garvobex.onesdk.frame.utils;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.sdk.RiskParam;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 风控管理类
 */
public class RiskController {

    /**
     * The instance is created lazily on the first getInstance call and kept in this static field;
     * the class holds no other state.
     */
    private static RiskController instance;

    public static RiskController getInstance() {
        if (instance == null) {
            instance = new RiskController();
        }
        return instance;
    }

    private RiskController() {
    }

    /**
     * 用户信息上传接口回调
     */
    public interface OnUserInfoUploadListener {

        /**
         * 上传用户信息成功回调
         */
        void onSuccess();

        /**
         * 上传用户信息失败回调
         */
        void onFailed();
    }

    /**
     * 上传用户信息，用于上传用户实名信息
     * @param riskParam 用户信息
     * @param listener 上传用户信息接口回调
     */
    public void uploadUserInfo(RiskParam riskParam, OnUserInfoUploadListener listener) {
        LogUtil.p("start uploadUserInfo, riskParam=" + new Gson().toJson(riskParam));
        // Each upload gets its own counter, so concurrent uploads do not share retries.
        final AtomicInteger attempts = new AtomicInteger(0);
        // Only the first attempt goes through the single-thread executor. Retries call
        // uploadUserInfoTask directly from inside the network callback.
        ThreadUtils.runOnSingleThread(() -> uploadUserInfoTask(riskParam, listener, attempts));
    }

    private void uploadUserInfoTask(RiskParam riskParam, OnUserInfoUploadListener listener,
                                    AtomicInteger attempts) {
        // All six riskParam fields are passed as they stand, so riskParam must be non-null.
        OneSdkServerTask.getInstance()
                .uploadUserInfo(riskParam.platformUserId,
                        riskParam.platformUserType,
                        riskParam.isRealName,
                        riskParam.isAdult,
                        riskParam.age,
                        riskParam.playerDuration, new OkHttpCallBack<CommonResult>() {
                            @Override
                            public void onFailure(int failCode, String failMsg) {
                                retry(riskParam, listener, attempts);
                            }

                            @Override
                            public void onResponse(CommonResult data) {
                                // Success needs both a non-null body and result code 200. Any
                                // other body, including null, is retried just like a transport
                                // failure.
                                if (data != null && data.getResultCode() == 200) {
                                    LogUtil.d("uploadUserInfo onSuccess");
                                    listener.onSuccess();
                                } else {
                                    retry(riskParam, listener, attempts);
                                }
                            }
                        });
    }

    private void retry(RiskParam riskParam, OnUserInfoUploadListener listener, AtomicInteger attempts) {
        // attempts counts failures. The first two failures (count 1 and 2) resend at once with no
        // delay, and the third calls onFailed, so one upload makes at most 3 requests. The
        // listener is called without a null check.
        int count = attempts.incrementAndGet();
        if (count < 3) {
            LogUtil.d("第" + count + "次 uploadUserInfo 重试");
            uploadUserInfoTask(riskParam, listener, attempts);
        } else {
            LogUtil.d("uploadUserInfo onFailed");
            listener.onFailed();
        }
    }

}
