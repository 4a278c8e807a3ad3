/*
 * Asks the server, through AdReportServerTask.getReportConfig, whether a pay or register event for
 * one media should be reported and at what amount, and delivers the answer through
 * Callback.onResult. Network failures are retried up to MAX_RETRY_COUNT times. Each retry is
 * scheduled RETRY_INTERVAL_MS later with ThreadUtils.runOnUiThreadDelayed and carries its count
 * into the next recursive call. A null result, a non-zero business code, missing data and
 * exhausted retries all fall back to duplicate=false with the original amount. getEnabledMediaIds
 * lists the media whose SDK support BtParamUtil reports.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.net.model.Result;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.nettask.EventReductionReqData;
import com.garvobex.onesdk.frame.eneity.nettask.EventReductionRespData;
import com.garvobex.onesdk.frame.task.AdReportServerTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件去重/打折 上报服务器 工具类
 */
public class EventReductionHelper {

    private static final String TAG = "EventReduction";

    /**
     * 媒介类型定义
     */
    public static final int MEDIA_ID_GDT = 7;             // 广点通
    public static final int MEDIA_ID_TOUTIAO = 6;         // 头条
    public static final int MEDIA_ID_KUAISHOU = 9;        // 快手
    public static final int MEDIA_ID_YINLI = 10;          // 引力引擎

    /**
     * 行为类型编码
     */
    public static final String BEHAVIOR_CODE_REGISTER = "register";
    public static final String BEHAVIOR_CODE_ACTIVATE = "activate";
    public static final String BEHAVIOR_CODE_PAY = "pay";

    /**
     * 网络请求最大重试次数
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * 重试间隔（毫秒）
     */
    private static final long RETRY_INTERVAL_MS = 500;

    /**
     * Only static helpers are exposed, so no instances are created.
     */
    private EventReductionHelper() {
    }

    /**
     * 事件去重/打折 查询回调接口
     */
    public interface Callback {
        /**
         * 查询结果回调
         *
         * @param mediaId      媒介类型
         * @param duplicate    是否重复上报
         * @param reportMoneyFen 实际上报金额（分）
         */
        void onResult(int mediaId, boolean duplicate, int reportMoneyFen);
    }

    /**
     * 获取已启用的媒介列表
     *
     * @param context 上下文
     * @return 可用的媒介ID列表
     */
    public static List<Integer> getEnabledMediaIds(Context context) {
        // Ids are added in the order Kuaishou, GDT, Toutiao. The list is empty when none is
        // supported, and MEDIA_ID_YINLI is never added here.
        List<Integer> mediaIds = new ArrayList<>();

        if (BtParamUtil.isSupportKuaishouSDK(context)) {
            mediaIds.add(MEDIA_ID_KUAISHOU);
        }
        if (BtParamUtil.isSupportGdtSDK(context)) {
            mediaIds.add(MEDIA_ID_GDT);
        }
        if (BtParamUtil.isSupportToutiaoSDK(context)) {
            mediaIds.add(MEDIA_ID_TOUTIAO);
        }

        return mediaIds;
    }

    /**
     * 查询充值事件去重结果（带重试机制）
     *
     * @param reqData       请求参数
     * @param originalMoneyFen 原始金额（分）
     * @param mediaId       媒介类型
     * @param callback      回调
     */
    public static void queryPayEvent(EventReductionReqData reqData, int originalMoneyFen,
                                     int mediaId, Callback callback) {
        // Counting starts at 0, so a query makes at most four attempts: the first request plus
        // three retries.
        queryWithRetry(reqData, originalMoneyFen, mediaId, callback, 0);
    }

    /**
     * 查询注册事件去重结果（带重试机制）
     * 注册事件没有金额概念
     *
     * @param reqData    请求参数
     * @param mediaId    媒介类型
     * @param callback   回调
     */
    public static void queryRegisterEvent(EventReductionReqData reqData, int mediaId, Callback callback) {
        // The amount is 0, so every fallback reports 0. A non-duplicate reply with adjustValue set
        // still returns the converted adjustValue from getReportMoneyFen.
        queryWithRetry(reqData, 0, mediaId, callback, 0);
    }

    /**
     * 带重试机制的查询
     *
     * @param reqData          请求参数
     * @param originalMoneyFen 原始金额（分）
     * @param mediaId          媒介类型
     * @param callback         回调
     * @param retryCount       当前重试次数
     */
    private static void queryWithRetry(final EventReductionReqData reqData,
                                       final int originalMoneyFen,
                                       final int mediaId,
                                       final Callback callback,
                                       final int retryCount) {
        // The callback is raw, so the response arrives as Object and is cast to Result below.
        AdReportServerTask.getInstance().getReportConfig(reqData, new OkHttpCallBack() {
            @Override
            public void onFailure(int i, String s) {
                // 网络请求失败，检查是否需要重试
                if (retryCount < MAX_RETRY_COUNT) {
                    // With counts 0, 1 and 2 a failure schedules another attempt. When the attempt
                    // made with count 3 fails, the else branch reports the original amount
                    // instead.
                    retryQuery(reqData, originalMoneyFen, mediaId, callback, retryCount + 1);
                } else {
                    // 重试耗尽，降级为直接上报
                    LogUtil.w(TAG + " network failed after " + MAX_RETRY_COUNT + " retries, mediaId=" + mediaId + ", fallback to report");
                    callback.onResult(mediaId, false, originalMoneyFen);
                }
            }

            @Override
            public void onResponse(Object o) {
                // 处理响应
                Result result = (Result) o;
                if (result == null) {
                    // null响应视为网络错误，降级为上报
                    LogUtil.w(TAG + " null response, mediaId=" + mediaId + ", fallback to report");
                    callback.onResult(mediaId, false, originalMoneyFen);
                    return;
                }

                // Business errors are not retried, because only onFailure leads to retryQuery.
                if (result.getCode() != 0) {
                    // 业务层面错误，直接上报，不重试
                    LogUtil.w(TAG + " business error, mediaId=" + mediaId + ", code=" + result.getCode() + ", msg=" + result.getMessage() + ", report directly");
                    callback.onResult(mediaId, false, originalMoneyFen);
                    return;
                }

                // The data is cast directly, so getReportConfig must deliver an
                // EventReductionRespData payload for this query.
                EventReductionRespData data = (EventReductionRespData) result.getData();
                if (data == null) {
                    LogUtil.w(TAG + " null data, mediaId=" + mediaId + ", fallback to report");
                    callback.onResult(mediaId, false, originalMoneyFen);
                    return;
                }

                // 计算实际上报金额（分）
                int reportMoneyFen = getReportMoneyFen(originalMoneyFen, data);
                LogUtil.p(TAG + " result: mediaId=" + mediaId + ", duplicate=" + data.duplicate + ", adjustValue=" + data.adjustValue + ", reportMoneyFen=" + reportMoneyFen);
                // The duplicate flag is passed through unchanged; whether to skip a duplicate is
                // left to the callback.
                callback.onResult(mediaId, data.duplicate, reportMoneyFen);
            }
        });
    }

    /**
     * 延迟重试查询
     */
    private static void retryQuery(final EventReductionReqData reqData,
                                   final int originalMoneyFen,
                                   final int mediaId,
                                   final Callback callback,
                                   final int nextRetry) {
        LogUtil.w(TAG + " network failed, mediaId=" + mediaId + ", retry " + nextRetry + "/" + MAX_RETRY_COUNT);
        // Each retry starts from the UI thread after the delay, whatever thread reported the
        // failure.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                queryWithRetry(reqData, originalMoneyFen, mediaId, callback, nextRetry);
            }
        }, RETRY_INTERVAL_MS);
    }

    /**
     * 计算实际上报金额
     * 未重复且有打折金额时，返回打折后的金额（adjustValue）
     * 否则返回原始金额
     *
     * @param originalMoneyFen 原始金额（分）
     * @param data              响应数据
     * @return 实际上报金额（分）
     */
    private static int getReportMoneyFen(int originalMoneyFen, EventReductionRespData data) {
        // adjustValue is in yuan. Going through toString into BigDecimal avoids binary float
        // error: 6.48 becomes 648.00 and then 648. intValue drops any fraction, so 6.485 gives
        // 648. A duplicate reply always returns the original amount.
        if (!data.duplicate && data.adjustValue != null) {
            // 返回打折后的金额
            BigDecimal adjustYuan = new BigDecimal(data.adjustValue.toString());
            return adjustYuan.multiply(BigDecimal.valueOf(100)).intValue();
        } else {
            // 返回原始金额
            return originalMoneyFen;
        }
    }
}
