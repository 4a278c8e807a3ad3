/*
 * Drives the account-deletion ("revoke") flows around a login session. It opens the deletion web
 * page with a bridge that answers user-info queries and handles logout. It shows a cooling-off
 * dialog whose confirm button sends a cancel-deletion request. It also decides from manifest
 * meta-data whether the logout button is shown. The confirm path runs showRevokeConfirmDialog,
 * then sendCancelRevokeRequest, then retryOrFail, which loops back with a growing retry count
 * until the server answers or the limit is reached. The result comes back through
 * CancelRevokeResultCallback and is applied to the dialogs on the UI thread, while the shared
 * SessionRespData has its user state set to 0 on success.
 */
package com.garvobex.onesdk.frame.utils;

import android.app.Activity;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.net.model.Result;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.frame.BtSdkBusiness;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.sdk.WebAccountDelInfo;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;
import com.garvobex.onesdk.frame.ui.RevokeDialog;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 注销账号辅助工具类
 * <p>
 * 封装注销相关的业务逻辑，包括：
 * <ul>
 *   <li>跳转注销账号页面（H5注销流程）</li>
 *   <li>取消注销请求及重试</li>
 *   <li>按 meta-data 配置隐藏退出按钮的判断</li>
 * </ul>
 */
public class RevokeHelper {

    /**
     * 取消注销最大重试次数
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * 取消注销重试间隔（毫秒）
     */
    private static final int RETRY_INTERVAL_TIME = 1000;

    /**
     * 触发注销弹窗的回调接口
     */
    public interface RevokeDialogCallback {

        /**
         * 点击确认取消注销
         */
        void onConfirm();

        /**
         * 点击取消
         */
        void onCancel();
    }

    /**
     * 取消注销请求结果回调
     */
    private interface CancelRevokeResultCallback {

        /**
         * 取消注销成功
         */
        void onSuccess();

        /**
         * 取消注销失败（不再重试）
         *
         * @param message 失败提示信息
         */
        void onFailed(String message);
    }

    /**
     * 跳转注销账号页面（H5注销流程）
     * <p>
     * 通过 BrowserHelper.startBrowser 打开注销页面，
     * 并注册 ActionResultListener 以处理 JSBridge 调用（getUserInfoV2 / logout）。
     *
     * @param activity        当前 Activity
     * @param currentUserInfo 本地缓存的用户信息，用于 JSBridge getUserInfoV2 返回
     * @param zcToken         Token，用于 JSBridge getUserInfoV2 返回
     */
    public static void goToAccountDeletion(Activity activity, OneUserInfo currentUserInfo, String zcToken) {
        String delAccountUrl = HostUtil.getInstance().getDelAccountUrl();
        // 添加 nativeBridgeVersion=1 参数
        Map<String, String> params = new HashMap<>();
        params.put("nativeBridgeVersion", "1");
        // SDKURLUtils.appendQueryParams merges the one-entry map into the deletion URL taken from
        // HostUtil, so the page is always opened with nativeBridgeVersion=1.
        String url = SDKURLUtils.appendQueryParams(delAccountUrl, params);
        // The listener given to the builder is the page's only way back into native code:
        // getAction returns a string to the page, while callAction returns nothing and is used for
        // one-way commands.
        BrowserBuilder browserBuilder = new BrowserBuilder(
                url, null, true, false,
                new ActionResultListener() {

                    @Override
                    public String getAction(String name, String param, Map<String, Object> map) {
                        // 只处理 JSBridge 的 getUserInfoV2 调用，其它请求返回空
                        if ("getUserInfoV2".equals(name)) {
                            // The token string and the user-info reference are captured when
                            // goToAccountDeletion is called, so an already open page keeps
                            // answering with that token even if the session later changes.
                            return WebAccountDelInfo.toJsonForWeb(currentUserInfo, zcToken);
                        }
                        return "";
                    }

                    @Override
                    public void callAction(String name, String param, Map<String, Object> map) {
                        // 当收到 Web 端的退出登录请求时
                        if ("logout".equals(name)) {
                            // 先关闭当前浏览器再退出
                            BrowserHelper.finishBrowser();
                            // The browser is closed before logging out; if getInstance returns
                            // null, only the browser is closed and no logout happens.
                            BtSdkBusiness bts = BtSdkBusiness.getInstance();
                            if (bts != null) {
                                bts.sdkLogout();
                            }
                        }
                    }
                });
        // After the browser starts, the flow continues only through the listener callbacks above;
        // this method returns at once.
        BrowserHelper.startBrowser(activity, browserBuilder);
    }

    /**
     * 判断是否处于注销冷静期
     * <p>
     * 从 SessionRespData 判断 OneUserInfo.state == 1。
     *
     * @param sessionRespData 登录 /session 接口返回的登录态数据
     * @return true 表示处于注销冷静期（state == 1）
     */
    public static boolean isRevokePending(SessionRespData sessionRespData) {
        // A null session or null user info counts as not pending. Only state 1 is pending, so
        // after a successful cancel, which sets state to 0, this returns false for the same
        // session.
        return sessionRespData != null && sessionRespData.oneUserInfo != null
                && sessionRespData.oneUserInfo.state == 1;
    }

    /**
     * 显示「注销中」确认弹窗
     * <p>
     * 注销页面提示内容从 SessionRespData.oneUserInfo.revokeCloseHtmlText 获取（HTML 格式），
     * 通过 RevokeDialog 展示。
     * 确认（取消注销）后调用取消注销接口并在回调中通知调用方。
     *
     * @param activity        当前 Activity
     * @param sessionRespData 登录 /session 接口返回的登录态数据
     * @param callback        用户操作结果回调
     */
    public static void showRevokeConfirmDialog(final Activity activity,
                                               final SessionRespData sessionRespData,
                                               final RevokeDialogCallback callback) {
        // 防御性校验：如果 Activity 无效，不显示弹窗
        if (activity == null || activity.isFinishing()) {
            // The method returns without calling the callback, so the caller gets neither
            // onConfirm nor onCancel when the activity is null or finishing.
            return;
        }

        // Both dialogs are created up front so that the confirm listener and the request callbacks
        // all work on the same two instances; the loading dialog is only shown once confirm is
        // tapped.
        final RevokeDialog dialog = new RevokeDialog(activity);
        final SDKDialog loadingDialog = new SDKDialog(activity);

        // 将 SessionRespData 缓存到 RevokeDialog
        dialog.cacheSessionData(sessionRespData);

        // 从 SessionRespData 获取注销冷静期页面提示内容（HTML 格式）
        String revokeCloseHtmlText = sessionRespData.oneUserInfo.revokeCloseHtmlText;
        // The HTML text is read straight from oneUserInfo, so sessionRespData and its oneUserInfo
        // must be non-null here; the activity check above does not cover them.
        dialog.setContentHtmlText(revokeCloseHtmlText);

        dialog.setActionListener(new RevokeDialog.ActionListener() {
            /**
             * 按钮「取消」 — 关闭弹窗并通知调用方
             */
            @Override
            public void onCancel() {
                // Cancel sends no request. It only tracks the event, closes the dialog and
                // notifies the caller, leaving the user's deletion state unchanged.
                trackRevokeEvent("502853", sessionRespData.oneUserInfo);
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            /**
             * 点击确认 — 调用取消注销 接口
             */
            @Override
            public void onConfirm() {
                // The buttons stay disabled for the whole request chain, retries included. Only
                // onFailed turns them back on; on success the dialog is dismissed instead.
                trackRevokeEvent("502852", sessionRespData.oneUserInfo);
                // 1. 设置按钮不可用
                dialog.setButtonsEnabled(false);
                // 2. 显示 "正在加载"
                loadingDialog.showDialog(null);

                // The chain starts at retryCount 0. With MAX_RETRY_COUNT 5, a lasting network
                // failure gives 6 requests in total, 1000 ms apart, before onFailed. A non-zero
                // server code fails after the first answer.
                sendCancelRevokeRequest(sessionRespData, 0, new CancelRevokeResultCallback() {
                    /**
                     * 取消注销请求成功
                     */
                    @Override
                    public void onSuccess() {
                        final SDKDialog dialog1 = loadingDialog;
                        final RevokeDialog dialog2 = dialog;
                        final RevokeDialogCallback callback1 = callback;

                        // The callbacks come from the network or delayed-retry path, so the dialog
                        // work is posted to the UI thread. The loading dialog closes first, then
                        // the revoke dialog, and only then is the caller told.
                        ThreadUtils.runOnUiThread(() -> {
                            // 1. 关闭 "正在加载"
                            SDKDialog.dismissLoading(dialog1);
                            // 2. 再关闭注销弹窗
                            dialog2.dismiss();
                            // 3. 回调刷新 UI
                            if (callback1 != null) {
                                callback1.onConfirm();
                            }
                        });
                    }

                    /**
                     * 取消注销请求失败
                     * @param message 失败提示信息
                     */
                    @Override
                    public void onFailed(String message) {
                        final SDKDialog dialog1 = loadingDialog;
                        final RevokeDialog dialog2 = dialog;

                        // On failure the revoke dialog stays open and its buttons are enabled
                        // again. Tapping confirm starts a fresh chain at retryCount 0. The message
                        // is either the server's text or TOAST_NETWORK_ERROR.
                        ThreadUtils.runOnUiThread(() -> {
                            // 1. 关闭 "正在加载"
                            SDKDialog.dismissLoading(dialog1);
                            // 2. 恢复按钮可用
                            dialog2.setButtonsEnabled(true);
                            // 3. 弹 Toast 提示失败
                            ToastUtil.showMessageForShort(message);
                        });
                    }
                });
            }
        });
        // The "shown" event is tracked only after show(), so the early return above tracks
        // nothing.
        dialog.show();
        trackRevokeEvent("502851", sessionRespData.oneUserInfo);
    }

    /**
     * 发送取消注销请求（带重试机制）
     * <p>
     * 网络失败时最多重试 {@link #MAX_RETRY_COUNT} 次，间隔 {@link #RETRY_INTERVAL_TIME} ms。
     *
     * @param sessionRespData 登录态缓存数据，供重试时复用
     * @param retryCount      当前已重试次数（首次为0）
     * @param resultCallback  结果回调（成功/失败由调用方在 UI 线程处理）
     */
    private static void sendCancelRevokeRequest(final SessionRespData sessionRespData,
                                                final int retryCount,
                                                final CancelRevokeResultCallback resultCallback) {
        // 从 SessionRespData 中直接获取参数
        final OneUserInfo userInfo = sessionRespData.oneUserInfo;
        // Each attempt reads the IDs and token again from the same SessionRespData, so every retry
        // sends the same values unless that object changes in between.
        final String zcToken = sessionRespData.zcToken;

        LogUtil.p("sendCancelRevokeRequest retryCount=" + retryCount);
        // The request is keyed by account system ID, user ID and token. Its callback chooses
        // between success, immediate failure and another retry.
        OneSdkServerTask.getInstance().cancelDelAccount(
                userInfo.accountSysId, userInfo.userId, zcToken,
                new OkHttpCallBack<Result<Object>>() {

                    /**
                     * 网络/HTTP 层失败（如超时、连接失败等）
                     */
                    @Override
                    public void onFailure(int failCode, String failMsg) {
                        LogUtil.p("cancelDelAccount onFailure failCode=" + failCode + ", failMsg=" + failMsg);
                        retryOrFail(sessionRespData, retryCount, resultCallback);
                    }

                    /**
                     * 接口返回结果
                     * <p>
                     * code == 0：取消注销成功，更新本地状态；
                     * code != 0：直接回调失败；
                     * data == null：走重试逻辑。
                     *
                     * @param data 接口返回的统一响应
                     */
                    @Override
                    public void onResponse(Result<Object> data) {
                        // A null response is treated like a transport failure and retried. A
                        // non-null response with a non-zero code fails at once without retrying.
                        if (data == null) {
                            LogUtil.p("cancelDelAccount onResponse data is null");
                            retryOrFail(sessionRespData, retryCount, resultCallback);
                            return;
                        }
                        int code = data.getCode();
                        String message = data.getMessage();
                        LogUtil.p("cancelDelAccount onResponse code=" + code + ", message=" + message);
                        // Code 0 sets state to 0 on the shared OneUserInfo, so isRevokePending on
                        // the same session returns false afterwards. UI changes are left to the
                        // caller's callback.
                        if (code == 0) {
                            // 取消注销成功，只更新本地状态，不在此处刷新 UI 或弹 Toast
                            userInfo.state = 0;
                            resultCallback.onSuccess();
                        } else {
                            // 失败 -> 回调失败提示
                            String failMsg = (message == null || message.isEmpty())
                                    ? TOAST_NETWORK_ERROR : message;
                            resultCallback.onFailed(failMsg);
                        }
                    }
                });
    }

    /**
     * 重试机制或最终失败处理
     * <p>
     * 若未达到最大重试次数，则延迟后重试；
     * 若已达上限，回调失败通知调用方。
     *
     * @param sessionRespData 登录态缓存数据
     * @param retryCount      当前已重试次数
     * @param resultCallback  结果回调（失败时通知调用方刷新按钮并显示提示）
     */
    private static void retryOrFail(SessionRespData sessionRespData,
                                    int retryCount,
                                    CancelRevokeResultCallback resultCallback) {
        // retryCount counts the retries already made. Values 0 to 4 schedule another attempt and 5
        // stops the chain. For example, a failure at count 4 schedules an attempt with count 5,
        // and that attempt's failure ends here.
        if (retryCount >= MAX_RETRY_COUNT) {
            LogUtil.p("cancelDelAccount 重试次数已达上限，停止重试");
            resultCallback.onFailed(TOAST_NETWORK_ERROR);
            return;
        }
        final int nextRetryCount = retryCount + 1;
        LogUtil.p("cancelDelAccount 第" + nextRetryCount + "次重试");
        // Each next attempt waits RETRY_INTERVAL_TIME through ThreadUtils.executeDelay. Every
        // attempt either schedules the next one or reports a result, never both, and the same
        // callback object is reused throughout the chain.
        ThreadUtils.executeDelay(() -> sendCancelRevokeRequest(sessionRespData, nextRetryCount, resultCallback),
                RETRY_INTERVAL_TIME);
    }

    // ==================== 退出按钮隐藏逻辑 ====================

    /** 网络异常时统一使用的提示文案 */
    private static final String TOAST_NETWORK_ERROR = "网络异常，请重试";

    /**
     * 判断当前账号体系是否应显示退出按钮（通过 meta-data 配置隐藏）
     * <p>
     * 配置方式：在 AndroidManifest.xml 的 &lt;application&gt; 中添加如下 meta-data：
     * <pre>
     *     &lt;meta-data android:name="btRevokeLogoutHiddenSysIds"
     *               android:value="1,2,4" /&gt;
     * </pre>
     * <p>
     * 不在此列表内的体系保持显示退出按钮。
     *
     * @param oneUserInfo 当前用户信息（来自登录态缓存）
     * @return true 表示应显示退出按钮，false 表示隐藏（用户信息为空时也隐藏）
     */
    public static boolean shouldShowLogoutButton(OneUserInfo oneUserInfo) {
        if (oneUserInfo == null) {
            // A null user hides the button, the opposite default to isTiantiAccount below, which
            // treats null as a match.
            return false;
        }
        int sysId = oneUserInfo.accountSysId;
        // The meta-data is read and parsed again on every call; nothing is cached. For example,
        // with "1,2,4", accountSysId 2 hides the button and 3 shows it.
        Set<Integer> hiddenSet = getHiddenLogoutSysIds();
        // 判断当前账号体系号是否在隐藏集合内，不在隐藏列表内才显示退出按钮
        return !hiddenSet.contains(sysId);
    }

    /**
     * 读取 AndroidManifest.xml 中配置的需隐藏退出按钮的账号体系 ID 集合
     * <p>
     * 读取 meta-data 「btRevokeLogoutHiddenSysIds」，格式为逗号分隔的整数串，
     * 如 "1,2,4"。未配置或配置为空时返回空集合（即不隐藏任何体系的退出按钮）。
     *
     * @return 需隐藏退出按钮的账号体系ID 集合，解析失败或未配置时返回空集合
     */
    private static Set<Integer> getHiddenLogoutSysIds() {
        String idsStr = ManifestUtil.getMetaData(
                ContextUtil2.getInstance().getContext(),
                "btRevokeLogoutHiddenSysIds", "");
        Set<Integer> set = new HashSet<>();
        // When the value is missing or has no content, the method returns an empty set, so no
        // account system hides its logout button.
        if (idsStr == null || idsStr.isEmpty()) {
            return set;
        }
        try {
            // Entries are trimmed and empty pieces are skipped, so " 1, ,2," parses to {1, 2}.
            for (String s : idsStr.split(",")) {
                String trim = s.trim();
                if (!trim.isEmpty()) {
                    set.add(Integer.parseInt(trim));
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.w("btRevokeLogoutHiddenSysIds 解析失败，不隐藏任何账号体系: " + idsStr);
            // Entries before the bad one were already added, so the set is cleared. One bad entry
            // therefore hides nothing: "1,x" gives an empty set rather than {1}.
            set.clear();
        }
        return set;
    }

    /**
     * 判断用户是否为天天账号（accountSysId=2）
     *
     * @param oneUserInfo 当前用户信息（来自登录态缓存）
     * @return true 表示天天账号或用户信息为空，false 表示非天天账号
     */
    public static boolean isTiantiAccount(OneUserInfo oneUserInfo) {
        if (oneUserInfo == null) {
            // A null user counts as a match here; otherwise only accountSysId 2 returns true.
            return true;
        }
        return oneUserInfo.accountSysId == 2;
    }

    // ==================== 埋点方法 ====================

    /**
     * 注销埋点方法
     * <p>
     * 需要强制立即上报，走实时上报通道 SaTrackEvent。
     *
     * @param eventId      事件id
     * @param oneUserInfo  OneUserInfo
     */
    private static void trackRevokeEvent(String eventId, OneUserInfo oneUserInfo) {
        // oneUserInfo is dereferenced without a check, so every caller must pass a non-null user.
        int accountSysId = oneUserInfo.accountSysId;
        Map<String, String> properties = new HashMap<>();
        // Every event carries the channel ID read from the base context and the account system ID.
        // The final true argument sends the event through the immediate reporting path.
        long coChannelId = BtParamUtil.getCoChannelId(ContextBaseUtil.getInstance().getContext());
        properties.put("cochannelId", String.valueOf(coChannelId));
        properties.put("accountSysId", String.valueOf(accountSysId));
        // 注销所有点位都需要强制立即上报，走实时上报通道
        SaTrackManager.getInstance().saTrackEvent(eventId, properties, true);
    }

}
