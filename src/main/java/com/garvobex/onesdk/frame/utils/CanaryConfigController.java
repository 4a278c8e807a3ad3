/*
 * Fetches canary configuration from the server at three moments (SDK init, login and role enter)
 * and passes each resulting config to CanaryTrackUtil.useTask. A lazily created singleton builds
 * one shared request input from DeviceProperties, BtUtil and the stored first-launch time. Each
 * public overload updates the moment and ids on that input, takes a Gson snapshot and hands the
 * request to ThreadUtils.runOnSingleThread. A successful non-empty reply is stamped with result
 * "0", cached in SharedPreferences and parsed. Any failure or empty reply falls back to the cached
 * list, or to one default config when the cache is empty, stamped "-1".
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfig;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfigReqData;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfigReqInput;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfigRespData;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 灰度配置控制器
 */
public class CanaryConfigController {
    /**
     * Moment codes are sent as input.moment and later copied onto every resulting config, so
     * tracking can tell which call produced it.
     */
    private static final String MOMENT_INIT = "1";
    private static final String MOMENT_LOGIN = "2";
    private static final String MOMENT_ENTER = "3";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CanaryConfigController instance = null;
    private final Context context;

    private DeviceProperties deviceProperties;
    /**
     * This one input object is shared by all overloads and is only written inside synchronized
     * methods. Fields set by earlier calls are never cleared, so a role-enter request still
     * carries the userId from login.
     */
    private CanaryConfigReqInput input;

    public static CanaryConfigController getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (CanaryConfigController.class) {
                if (instance == null) {
                    instance = new CanaryConfigController();
                }
            }
        }
        return instance;
    }

    private CanaryConfigController() {
        // ContextUtil2 must already hold a context before the first getInstance, because
        // initCanaryConfig reads SharedPreferences with it.
        context = ContextUtil2.getInstance().getContext();
        initCanaryConfig();
    }

    /**
     * 初始化Canary配置
     */
    private void initCanaryConfig() {
        deviceProperties = DeviceProperties.getInstance();
        input = new CanaryConfigReqInput();
        input.imei = deviceProperties.imei;
        input.cochannelId = deviceProperties.cochannelId;
        input.platformId = BtUtil.getInstance().getPlatformId() + "";
        input.channelId = deviceProperties.channelId;
        input.gameId = BtUtil.getInstance().getGameId() + "";
        input.sdkType = deviceProperties.sdkType;
        input.sysVersion = deviceProperties.sysVersion;
        // The first-launch time is read once at construction, so later changes to the stored value
        // never reach this request input.
        final long firstLaunchTime = SharedPreferencesUtil.getLong(context, "sp_file_first_launcher", "sp_key_first_launcher");
        input.firstLaunchTime = firstLaunchTime;
    }

    /**
     * 获取灰度配置
     * moment: 1-SDK初始化
     */
    public synchronized void getCanaryConfig() {
        // Only the moment changes here; any userId or roleId left from earlier calls is still
        // sent.
        input.moment = MOMENT_INIT;
        getCanaryConfigAsyn(input);
    }

    /**
     * 获取灰度配置
     * moment: 2-登录，用户ID
     * @param userId 用户ID
     */
    public synchronized void getCanaryConfig(String userId) {
        input.moment = MOMENT_LOGIN;
        input.userId = userId;
        getCanaryConfigAsyn(input);
    }

    /**
     * 获取灰度配置
     * moment: 3-角色进入
     * @param roleId 区服角色ID
     * @param roleCTime 区服角色创建时间
     */
    public synchronized void getCanaryConfig(String roleId, long roleCTime) {
        input.moment = MOMENT_ENTER;
        input.roleId = roleId;
        input.roleCTime = roleCTime;
        getCanaryConfigAsyn(input);
    }

    /**
     * inputData is copied before the task is queued, so the request and callbacks keep the moment
     * and ids of this call.
     */
    private void getCanaryConfigAsyn(final CanaryConfigReqInput inputData) {
        final CanaryConfigReqInput snapshot = new Gson().fromJson(new Gson().toJson(inputData), CanaryConfigReqInput.class);
        // Both callbacks use the snapshot rather than the shared input, so a later overload cannot
        // change the moment that this request reports.
        ThreadUtils.runOnSingleThread(() -> startGetCanaryConfigTask(snapshot, new OkHttpCallBack<CanaryConfigRespData>(){
            @Override
            public void onFailure(int failCode, String failMsg) {
                // 处理灰度配置请求失败
                handleCanaryConfigTaskFailed(failCode, failMsg, snapshot.moment);
            }

            @Override
            public void onResponse(CanaryConfigRespData respData) {
                // 处理灰度配置请求响应
                handleCanaryConfigTaskResponse(snapshot, respData);
            }
        }));
    }

    /**
     * 开启灰度配置获取任务
     *
     * @param inputs Canary配置请求输入参数
     * @param callBack Canary配置请求回调
     */
    private void startGetCanaryConfigTask(CanaryConfigReqInput inputs, OkHttpCallBack callBack) {
        String[] reqCanaryId = CanaryConstant.CANARY_ID_ARRAY;
        // With an empty id array no request is posted and neither callback runs, so no config at
        // all, not even the fallback, reaches CanaryTrackUtil.
        if (reqCanaryId.length > 0) {
            CanaryConfigReqData reqData = new CanaryConfigReqData();
            reqData.canaryIds = reqCanaryId;
            reqData.inputs = inputs;
            reqData.device = deviceProperties;
            final String url = HostUtil.getInstance().getCanary172ttUrl();
            final String json = new Gson().toJson(reqData);
            // The post is asynchronous, so the tracking loop below records each id as soon as the
            // request is issued, before any reply arrives.
            OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, json, callBack, CanaryConfigRespData.class);

            // 记录每个灰度ID的请求
            for (final String item : reqData.canaryIds) {
                CanaryTrackUtil.requestTask(item, inputs.moment);
            }
        }
    }

    /**
     * 灰度配置请求任务响应结果处理
     *
     * @param input 请求参数
     * @param respData 请求任务返回响应
     */
    private void handleCanaryConfigTaskResponse(CanaryConfigReqInput input, CanaryConfigRespData respData) {
        // These defaults apply when respData is null, so the failure path logs code -99 with a
        // readable message.
        int respCode = -99;
        String respMsg = "CanaryConfigRespData is null";
        ArrayList<CanaryConfig> configList = null;
        if (respData != null) {
            respCode = respData.code;
            respMsg = respData.message;
            configList = respData.data;
        }

        // A code of 0 with a null or empty list also counts as a failure and uses the cache
        // fallback.
        if (respCode == 0 && configList != null && configList.size() > 0) {
            for (CanaryConfig cf : configList) {
                // The stamps are set before saving, so cached entries hold "0". The fallback path
                // overwrites them with "-1" and the current moment when it reuses them.
                cf.moment = input.moment;
                cf.requestResult = "0";
            }
            // 将获取到的配置存入本地sp，请求失败时使用sp中的数据
            saveCanaryConfigs2Sp(configList);

            // 解析配置
            parseCanaryConfigList(configList);
        } else {
            // 处理请求任务失败
            handleCanaryConfigTaskFailed(respCode, respMsg, input.moment);
        }
    }

    /**
     * 灰度配置请求任务失败处理
     *
     * @param failCode 失败code
     * @param failMsg 失败原因
     * @param moment 请求时机
     */
    private void handleCanaryConfigTaskFailed(int failCode, String failMsg, String moment) {
        LogUtil.p("getGrayConfig onFailure, failCode=" + failCode + ", failMsg=" + failMsg);

        // 从sp缓存获取配置
        ArrayList<CanaryConfig> cacheConfig = getCanaryConfigsFromSp();

        // 如果没有缓存，则构建默认配置 sdk.login2205
        if (cacheConfig == null || cacheConfig.size() == 0) {
            // The default list holds one config with only canaryId set; every other field keeps
            // its default value.
            LogUtil.p("getGrayConfigTask failed, getCanaryConfigsFromSp empty, build default config");
            CanaryConfig config = new CanaryConfig();
            config.canaryId = "sdk.login2205";
            cacheConfig = new ArrayList<>();
            cacheConfig.add(config);
        }
        // Cached configs keep their stored canaryIds but take the moment of the failed request.
        for (CanaryConfig cf : cacheConfig) {
            cf.moment = moment; // 记录请求时机
            cf.requestResult = "-1"; // 标记为请求失败
        }

        // 解析配置
        parseCanaryConfigList(cacheConfig);
    }

    /**
     * 获取灰度配置列表，本地缓存
     */
    private ArrayList<CanaryConfig> getCanaryConfigsFromSp() {
        // null is returned both when nothing is stored and when parsing throws; the caller treats
        // null the same as an empty list.
        ArrayList<CanaryConfig> configs = null;

        final String json = SharedPreferencesUtil.getString(context, "sp_file_canary_config", "sp_key_canary_config");
        if (!TextUtils.isEmpty(json)) {
            try {
                configs = new Gson().fromJson(json, new TypeToken<List<CanaryConfig>>() {}.getType());
            } catch (Exception e) {
                LogUtil.e("解析灰度配置异常: " + e.getMessage() + ", json=" + json, e);
            }
        }

        LogUtil.p("getCanaryConfigsFromSp " + configs);
        return configs;
    }

    private void saveCanaryConfigs2Sp(ArrayList<CanaryConfig> configList) {
        // The whole list replaces the previous cache, so ids missing from the latest successful
        // reply disappear from the fallback.
        final String json = new Gson().toJson(configList);
        SharedPreferencesUtil.setString(context, "sp_file_canary_config", "sp_key_canary_config", json);
    }

    /**
     * 请求解析配置结果
     */
    private void parseCanaryConfigList(ArrayList<CanaryConfig> list) {
        // Callers never pass null: the success path checks the list and the failure path builds a
        // default one.
        for (CanaryConfig config : list) {
            LogUtil.p("parseCanaryConfig " + config);
            CanaryTrackUtil.useTask(config);
        }
    }
}
