/*
 * Wraps the Logan logging library behind one lazily created instance that sets Logan up, writes
 * timestamped logs and uploads the current day's log file. Initialization registers a
 * protocol-status callback before starting Logan, and log calls made before that callback reports
 * the open step are queued and flushed from it, with writeLock shared so queued entries are
 * written before any direct write. An upload checks the init flag, a minimum interval kept in
 * shared preferences and the upload parameters, then shows a loading dialog. On a single
 * background thread it hands today's date to Logan with a runnable whose result leads to up to two
 * retries, a listener callback and a result dialog.
 */
package com.garvobex.logan.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalsania.sdk.common.utils.LanguageUtils;
import com.jalsania.sdk.common.utils.MetaDataUtils;
import com.jalsania.sdk.common.utils.NetworkUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.SPUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.ui.BaseAlertDialog;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.logan.R;
import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.logan.sdk.task.LogFileUploadRunnable;
import com.garvobex.logan.sdk.task.LoganHttpUtil;
import com.garvobex.logan.sdk.task.LoganInitRunnable;
import com.garvobex.logan.sdk.util.AppProcessUtil;
import com.garvobex.logan.sdk.util.InitHelper;
import com.garvobex.logan.sdk.util.LogUtil;
import com.garvobex.logan.sdk.util.UploadParamHelper;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BtLoganManager {

    /**
     * Volatile so the double-checked creation in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile BtLoganManager instance;

    // 默认值，用户查询的上一次上报时间和本次上报时间之间的差值，小于 uploadLimitMin 时不允许上报
    private int uploadLimitMin = 2;

    /**
     * Set to true only inside the Logan protocol callback, never by initLoganSdk returning, and
     * cleared by onDestroy; writes, queries and uploads all read it.
     */
    private volatile boolean isInited;
    /**
     * Overwritten by each upload call and read by showResultDialog when that upload finishes.
     */
    private volatile boolean isShowDialog = true;

    private Activity currentActivity;

    private String mServerUrl;
    private BtLoganGlobalListener mListener;
    private UploadParam uploadParam;
    /**
     * Reset to 0 at the start of each upload; handleRetry stops at 2, so one upload makes at most
     * three attempts.
     */
    private int requestCnt;   //重试次数控制，最多重试两次
    /**
     * Holds only the current day's date in yyyy-MM-dd form, built in handleShellLogcatResult and
     * reused by every retry.
     */
    private String[] uploadFileDate;  //保存文件的日期
    private LogFileUploadRunnable logFileUploadRunnable;
    private SDKDialog sdkDialog;
    private Activity sdkDialogActivity;
    /**
     * Stays -1 until initLoganSdk stores the caller's value.
     */
    private int gameId = -1;
    private boolean isRelease = true;

    // sdk 初始化成功前缓存日志，成功后统一写出
    private final ConcurrentLinkedQueue<PendingLog> mPendingLogs = new ConcurrentLinkedQueue<>();
    /**
     * Guards both the isInited check in write2Log and the flag set plus queue drain in the
     * callback, so no entry can be queued after the drain has ended.
     */
    private final Object writeLock = new Object();

    private BtLoganManager() {
    }

    public static BtLoganManager getInstance() {
        // The first null check skips locking once the instance exists; the second one inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (BtLoganManager.class) {
                if (instance == null) {
                    instance = new BtLoganManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置日志服务器地址
     * <p>
     * 需在 init 之前调用；未设置时使用 app 配置的 btLoganServerUrl。
     *
     * @param serverUrl
     */
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }


    /**
     * 获取上传参数，请谨慎操作此方法返回值，可能会影响上传的结果成功与否
     *
     * @return
     */
    public UploadParam getUploadParam() {
        return uploadParam;
    }

    private void setUploadParam(Context context, int gameRocketPlatformId, int gameId, int platformId, String privacyVersion, Boolean isRelease) {
        uploadParam = UploadParamHelper.getDefaultData(context, gameRocketPlatformId, gameId, platformId, privacyVersion, isRelease);
    }

    private void showLoadingDialog(Activity activity) {
        // A new dialog is built whenever the activity differs from the one the cached dialog
        // belongs to.
        if (sdkDialog == null || sdkDialogActivity != activity) {
            sdkDialog = new SDKDialog(activity);
            sdkDialogActivity = activity;
        }

        // The dialog is created for the activity passed in and reused by later uploads from the
        // same activity.
        ThreadUtils.runOnUiThread(() -> sdkDialog.showDialog(""));
    }

    private void hideLoadingDialog() {
        if (sdkDialog != null) {
            ThreadUtils.runOnUiThread(() -> sdkDialog.dismiss());
        }
    }

    public void registerApplication() {
        LogUtil.v("registerApplication");
    }

    /**
     * 此类兼容老版本的接入方式
     * <p>
     * 在 app 下 AndroidManifest.xml 配置
     * <meta-data android:name="btLoganGameId" android:value="708" />
     * <meta-data android:name="btLoganPlatformId" android:value="2" />
     * <meta-data android:name="btLoganPublishSdkVersion" android:value="..." />
     * <meta-data android:name="btLoganEnvRelease" android:value="1" />
     * <meta-data android:name="btLoganDebuggable" android:value="0" />
     */
    public void init(Context context, BtLoganGlobalListener listener) {
        // Both ids must be positive and the version non-empty, otherwise init logs an error and
        // stops before Logan is touched.
        int gameId = MetaDataUtils.getIntMetaDataInApp(context, "btLoganGameId");
        int platformId = MetaDataUtils.getIntMetaDataInApp(context, "btLoganPlatformId");
        String privacyVersion = MetaDataUtils.getMetaDataInApp(context, "btLoganPublishSdkVersion");
        if (gameId <= 0 || platformId <= 0 || TextUtils.isEmpty(privacyVersion)) {
            LogUtil.e("错误！AndroidManifest.xml 未正确配置 gameId、platformId、sdkVersion，无法正常使用 BtLoganSDK 功能。");
            return;
        }

        // Joins the two ids as decimal text, e.g. gameId 708 and platformId 2 give "7082" and then
        // 7082; a joined value beyond the int range makes parseInt throw, and nothing here catches
        // it.
        int gameRocketPlatformId = Integer.parseInt(gameId + "" + platformId);

        // The environment defaults to release and the Logan debug output to off when the metadata
        // is absent.
        boolean isRelease = MetaDataUtils.getBoolMetaDataInApp(context, "btLoganEnvRelease", true);
        boolean isDebuggable = MetaDataUtils.getBoolMetaDataInApp(context, "btLoganDebuggable", false);
        initLoganSdk(context, gameRocketPlatformId, gameId, platformId, privacyVersion, isRelease, isDebuggable, listener);
    }

    /**
     * 初始化 Logan SDK
     * <p>
     * 此方法由 SDK 使用者在自己 SDK 初始化时调用！
     *
     * @param context          context
     * @param gameRocketPlatformId 传—— gameId + "" + platformId
     * @param gameId           游戏id
     * @param platformId       平台 id
     * @param privacyVersion   版本号
     * @param isRelease        true: 正式环境；false: 测试环境
     * @param isDebuggable     用于 Logan 本地日志输出开关
     */
    public void init(Context context, int gameRocketPlatformId, int gameId, int platformId, String privacyVersion, Boolean isRelease, boolean isDebuggable, BtLoganGlobalListener listener) {
        initLoganSdk(context, gameRocketPlatformId, gameId, platformId, privacyVersion, isRelease, isDebuggable, listener);
    }

    private synchronized void initLoganSdk(Context context, int gameRocketPlatformId, int gameId, int platformId, String privacyVersion, Boolean isRelease, boolean isDebuggable, BtLoganGlobalListener listener) {
        // These are stored before the switch, init and process checks, so setPrivacyChecked sees
        // them even when Logan is never started; a null isRelease throws NullPointerException when
        // unboxed here.
        this.gameId = gameId;
        this.isRelease = isRelease;

        // 默认开启，配置为 false 时关闭
        boolean loganSwitch = MetaDataUtils.getBoolMetaDataInApp(context, "loganSwitch", true);
        if (!loganSwitch) {
            LogUtil.v("loganSwitch = false 关闭logan");
            return;
        }

        if (isInited) {
            LogUtil.v("重复调用 init");
            return;
        }

        // Outside the main process the listener, server URL and upload parameters below are never
        // set either.
        if (!AppProcessUtil.isMainProcess(context)) {
            LogUtil.v("主进程才初始化logan");
            return;
        }

        try {
            // 启动时清理 mmap 缓存文件
            clearMmapCache(context);

            Logan.setDebug(isDebuggable);
            // Registered before Logan.init so the open status reported during init reaches this
            // handler.
            Logan.setOnLoganProtocolStatus((cmd, ret) -> {
                // 初始化成功回调，标志位置位+补写缓存日志
                LogUtil.v("loganProtocolStatus: cmd=" + cmd + ",code=" + ret);
                // Only this command and status code mark initialization done; the !isInited check
                // makes the flush happen once.
                if ("clogan_open".equals(cmd)
                        && ret == -2010
                        && !isInited) {
                    synchronized (writeLock) {
                        isInited = true;
                        LogUtil.v("Logan native init+open 完成, isInited = true");
                        // Drains the queue until poll returns null; an entry that throws is
                        // printed and skipped so the rest are still written.
                        while (true) {
                            PendingLog pl = mPendingLogs.poll();
                            if (pl == null) break;
                            try {
                                Logan.w(pl.log, pl.type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // 构建初始化配置
            LoganConfig loganConfig = InitHelper.buildInitConfig(context, gameRocketPlatformId);
            Logan.init(loganConfig);
            // Goes straight to Logan.w, bypassing the queue and the timestamp prefix.
            Logan.w("initLoganSdk success", 1010);
        } catch (Exception e) {
            // A failure here does not stop the method: the listener, server URL and upload
            // parameters are still set below.
            LogUtil.v("初始化失败 msg = " + Log.getStackTraceString(e));
            e.printStackTrace();
        }

        mListener = listener;

        // A URL given through setServerUrl takes precedence over the btLoganServerUrl metadata; if
        // both are empty LoganHttpUtil is left unchanged.
        String url = mServerUrl;
        if (TextUtils.isEmpty(url)) {
            url = MetaDataUtils.getMetaDataInApp(context, "btLoganServerUrl");
        }

        if (!TextUtils.isEmpty(url)) {
            LogUtil.v("setServerUrl = " + url);
            LoganHttpUtil.setServerUrl(url);
        }

        // Until this line runs, getUploadParam returns null and the setters below do nothing.
        setUploadParam(context, gameRocketPlatformId, gameId, platformId, privacyVersion, isRelease);
    }

    /**
     * 通过隐私合规后调用，从服务端获取上报间隔限制 uploadLimitMin
     */
    public void setPrivacyChecked() {
        // The lambda reads gameId and isRelease when it runs, so calling this before init would
        // use -1 and the default release flag.
        ThreadUtils.runOnSingleThread(() -> new LoganInitRunnable(gameId, isRelease, data -> uploadLimitMin = data.getUploadTimeLimit()));
    }

    /**
     * 普通日志
     *
     * @param log
     */
    public void logCommon(String log) {
        // The three public log methods differ only in the type code handed to Logan: 1010 common,
        // 1020 crash, 1030 unity.
        write2Log(log, 1010);
    }

    /**
     * 崩溃日志
     *
     * @param log
     */
    public void logCrash(String log) {
        write2Log(log, 1020);
    }

    /**
     * unity 日志
     *
     * @param log
     */
    public void logUnity(String log) {
        write2Log(log, 1030);
    }

    // 缓存日志单元
    private static class PendingLog {
        /**
         * Holds the already formatted text, so a queued entry keeps the time of the original call
         * rather than the time of the flush.
         */
        final String log;
        final int type;

        PendingLog(String log, int type) {
            this.log = log;
            this.type = type;
        }
    }

    /**
     * 写入日志
     *
     * @param log  日志内容
     * @param type 日志类型
     */
    private void write2Log(String log, int type) {
        try {
            // The timestamp is added before the lock is taken and before the init check, so queued
            // and direct writes look the same.
            String formatLog = buildFormatLog(log);
            synchronized (writeLock) {
                // Checked under writeLock: either the callback has already set the flag and
                // drained the queue, or this entry lands in the queue before the drain.
                if (!isInited) {
                    // sdk 初始化未完成，缓存日志，等待成功回调统一flush
                    mPendingLogs.add(new PendingLog(formatLog, type));
                    return;
                }
                // sdk 初始化成功，直接写入
                Logan.w(formatLog, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String buildFormatLog(String log) {
        long cur = System.currentTimeMillis();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // result is the timestamp, a full-width colon, two spaces, then the log text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return sdf.format(new Date(cur)) + "：  " + log;
    }

    public void setRunningEnv(Boolean isRelease) {
        // Each setter here edits the shared uploadParam in place and does nothing before
        // initLoganSdk has built it.
        if (uploadParam != null) {
            uploadParam.isRelease = isRelease;
        }
    }

    public void setDebugUrl(String debugUrl) {
        if (uploadParam != null) {
            uploadParam.debugUrl = debugUrl;
        }
    }

    public void setUploadExt(HashMap<String, String> ext) {
        if (uploadParam != null) {
            uploadParam.ext = ext;
        }
    }

    public void setDeviceCode(String deviceCode) {
        if (uploadParam != null) {
            uploadParam.imei = deviceCode;
        }
    }

    /**
     * 日志上传
     * 用户查询的上一次上报时间和本次上报时间之间的差值，小于 uploadLimitMin 时不允许上报
     * app 调用的 SDK init 初始化，且通过隐私合规后，才能调用此方法
     */
    public void upload(Activity activity, String userId, boolean isShowDialog) {
        handleUpload(activity, userId, isShowDialog);
    }

    /**
     * 默认显示结果弹窗
     */
    public void upload(Activity activity, String userId) {
        upload(activity, userId, true);
    }

    private void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    private void handleUpload(Activity activity, String userId, boolean isShowDialog) {
        // 未调用 init 方法有效性校验
        if (!isInited) {
            // The activity must be non-null even on this early path, since the message comes from
            // its resources.
            String msg = activity.getString(R.string.bt_logan_upload_fail_sdk_not_init);
            handleUploadCallbackFailed(-1, msg, msg);
            return;
        }

        setCurrentActivity(activity);
        this.isShowDialog = isShowDialog;

        if (TextUtils.isEmpty(userId)) {
            // An empty or null userId is sent as "unknown".
            uploadParam.userId = "unknown";
        } else {
            uploadParam.userId = userId;
        }

        uploadParam.networkInfo = NetworkUtils.getNetworkTypeStr(activity);

        //比较上次上报时间和当前时间，间隔不足 uploadLimitMin 分钟时提示用户不能上报
        SPUtils spUtils = SPUtils.getInstance(currentActivity);
        long lastTime = spUtils.getLong("sp_key_last_upload_time");
        long cur = System.currentTimeMillis();
        long subSec = (cur - lastTime) / 1000;
        // Example with uploadLimitMin 2: 90 s since the last success gives subMin 1 and 2 - 1 > 0
        // rejects; 120 s gives subMin 2 and the upload goes ahead.
        int subMin = (int) (subSec / 60);

        //判断用户是否在连续上报
        if (uploadLimitMin - subMin > 0) {
            String failMsg = String.format(activity.getString(R.string.bt_logan_upload_fail_time_limit), uploadLimitMin);
            handleUploadCallbackFailed(-1, failMsg, failMsg);
            return;
        }

        // 上传数据无效性校验
        if (uploadParam == null || !uploadParam.isValid()) {
            handleUploadCallbackFailed(-1, "upload failed, uploadParam unValid, " + (uploadParam != null ? uploadParam.toString() : "null"),
                    activity.getString(R.string.bt_logan_upload_fail_upload_param_error));
            return;
        }

        // 语言转换
        convertSupportLanguage(activity, uploadParam);

        // 显示上报中弹窗
        showLoadingDialog(activity);

        // 子线程查日志
        ThreadUtils.runOnSingleThread(() -> {
            queryLoganFile();

            // 开始上报流程
            handleShellLogcatResult();

        });
    }

    private void convertSupportLanguage(Activity activity, UploadParam uploadParam) {
        Locale systemLanguage = LanguageUtils.getContextLanguage(activity);
        String language = systemLanguage.getLanguage();
        String country = systemLanguage.getCountry();
        String[] supportLanguage = ResourceUtils.getStringArrayById(activity, R.array.bt_logan_support_language);

        // 当前语言或地区在支持列表中时才设置 acceptLanguage
        boolean support = false;
        // Matching is by substring, e.g. language "zh" matches an entry such as "zh_CN"; the first
        // hit ends the loop.
        for (String v : supportLanguage) {
            // This is a substring match, and either language or country is enough. An empty
            // country is not used for matching.
            if (v.contains(language) || (!country.isEmpty() && v.contains(country))) {
                support = true;
                break;
            }
        }

        // Without a match acceptLanguage keeps whatever value it already had.
        if (support) {
            uploadParam.acceptLanguage = LanguageUtils.convertStandard(language, country);
        }
    }

    /**
     * 查询日志文件的日期和大小
     */
    public String queryLoganFile() {
        // Before the open callback, or after onDestroy, this returns an empty string without
        // asking Logan.
        if (!isInited) {
            return "";
        }

        Map<String, Long> map = Logan.getAllFilesInfo();
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            Set<Map.Entry<String, Long>> entrySet = map.entrySet();
            for (Map.Entry<String, Long> entry : entrySet) {
                sb.append("queryLoganFile fileDate = ").append(entry.getKey()).append(", size = ").append(entry.getValue()).append(" bytes").append("\n");
            }

            String result = sb.toString();
            // The summary is written into the log itself through the normal write path as a common
            // log.
            logCommon(result);   //记录查询日志信息的结果
            LogUtil.v(result);
        }

        return sb.toString();
    }

    //当前日志包含列表中任一内容时忽略，不保存到本地文件里
    private boolean isIgnoredWrite2LogFile(String currentLog, List<String> setLastTwoLog) {
        for (String s : setLastTwoLog) {
            if (currentLog.contains(s)) {
                return true;
            }
        }

        return false;
    }

    private void handleShellLogcatResult() {
        // The runnable reports each attempt here, so every retry comes back through the same
        // success and failure handlers.
        logFileUploadRunnable = new LogFileUploadRunnable(uploadParam, ((isSuccess, code, data) -> {
            if (isSuccess) {
                handleUploadCallbackSuccess(data);
            } else {
                handleUploadFailedResponse(code, data);
            }
        }));

        //上传当天的日志文件
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long cur = System.currentTimeMillis();
        String zeroTime = sdf.format(new Date(cur));

        uploadFileDate = new String[]{zeroTime};

        LogUtil.v("handleShellLogcatResult fileDateArray=" + Arrays.toString(uploadFileDate));
        // Zeroed before the first attempt so every upload gets its own two retries.
        requestCnt = 0;
        startUploadTask();
    }

    private void startUploadTask() {
        try {
            // Logan.s looks up the files for the given dates and passes them to the runnable; an
            // exception is only logged.
            Logan.s(uploadFileDate, logFileUploadRunnable);
        } catch (Exception e) {
            LogUtil.e("startUploadTask exception: " + e.getMessage());
        }
    }

    private void handleUploadCallbackSuccess(UploadResponseData data) {
        LogUtil.v("upload success");
        // Falls back to the generic success text when the server gave no display message.
        if (TextUtils.isEmpty(data.showMsg)) {
            data.showMsg = currentActivity.getString(R.string.bt_logan_upload_success_common);
        }

        ThreadUtils.runOnUiThread(() -> {
            hideLoadingDialog();

            // The listener gets code 0, the server message and the returned data, which is also
            // shown as the ID in the dialog.
            uploadCallback(0, data.msg, data.data);
            showResultDialog(data.showMsg +
                    "，ID：" +
                    data.data +
                    currentActivity.getString(R.string.bt_logan_dialog_show_msg_advice) + "\n" +
                    currentActivity.getString(R.string.bt_logan_dialog_show_msg_advice_two));
        });

        //保存上次的上报时间
        SPUtils.getInstance(currentActivity).put("sp_key_last_upload_time", System.currentTimeMillis());
    }

    private void handleUploadFailedResponse(int code, UploadResponseData data) {
        // Retries are tried first; failure is reported only after they are used up.
        if (handleRetry()) {
            return;
        }

        String msg = currentActivity.getString(R.string.bt_logan_upload_fail_common);
        String showMsg = msg;
        if (data != null) {
            // When a response body exists its code replaces the one from the runnable, and its
            // non-empty messages replace the generic failure text.
            code = data.code;
            msg = TextUtils.isEmpty(data.msg) ? msg : data.msg;
            showMsg = TextUtils.isEmpty(data.showMsg) ? showMsg : data.showMsg;
        }

        handleUploadCallbackFailed(code, msg, showMsg);
    }

    private void handleUploadCallbackFailed(int code, String msg, String showMsg) {
        LogUtil.v("upload failed" +
                " code=" +
                code +
                ", msg=" +
                msg +
                ", showMsg=" +
                showMsg);
        ThreadUtils.runOnUiThread(() -> {
            hideLoadingDialog();
            // The listener gets the display message, not the internal one, and null data; the
            // dialog adds the code in parentheses.
            uploadCallback(code, showMsg, null);
            showResultDialog(showMsg + "(" + code + ")");
        });
    }

    private void showResultDialog(String msg) {
        // Skipped when the caller asked for no dialog, or when onDestroy has run since the upload
        // started.
        if (!isShowDialog || !isInited) {
            return;
        }

        String title = currentActivity.getString(R.string.bt_logan_dialog_title);
        String negative = currentActivity.getString(R.string.bt_logan_dialog_close);

        // Only a close button is given, and its click just hides the dialog.
        BaseAlertDialog.showDialog(currentActivity,
                title,
                msg,
                null,
                negative,
                null,
                null,
                v -> BaseAlertDialog.hideDialog(),
                null,
                false,
                false,
                null);
    }

    private void uploadCallback(int code, String msg, String data) {
        if (mListener != null) {
            mListener.onUploadResult(code, msg, data);
        }
    }

    private boolean handleRetry() {
        // Trace: first failure takes 0 to 1 and resends, second takes 1 to 2 and resends, third
        // finds 2 and returns false so the failure is reported.
        if (requestCnt == 2) {
            return false;
        }

        requestCnt++;
        LogUtil.v("第" + requestCnt + "次重试上报请求");
        startUploadTask();
        return true;
    }

    /**
     * 清理 mmap 缓存文件
     * 目标文件: context.getFilesDir()/logan_cache/logan.mmap2
     *
     * @param context
     */
    private void clearMmapCache(Context context) {
        // Any exception is logged and swallowed so initialization goes on.
        try {
            File mmapFile = new File(
                    context.getFilesDir(),
                    "logan_cache/logan.mmap2"
            );

            if (mmapFile.exists()) {
                boolean deleted = mmapFile.delete();
                LogUtil.v("clearMmapCache: " + mmapFile.getAbsolutePath() + ", deleted=" + deleted);
            }
        } catch (Exception e) {
            LogUtil.v("clearMmapCache exception: " + e.getMessage());
        }
    }

    public void onDestroy() {
        // Only the flag is cleared: later log writes go back into the queue and uploads fail with
        // the not-initialized message.
        isInited = false;
    }
}
