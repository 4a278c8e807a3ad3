/*
 * Implements each IGetDataImpl request against the OneSDK backend. Each method fills a request
 * object from its arguments and from shared state: the DeviceProperties singleton, plus ids from
 * BtUtil or BtParamUtil. It turns that object into a string with a fresh Gson, builds the URL from
 * a OneSdkServerRequestName path and a HostUtil host, and posts it through the OkHttpUtil
 * singleton with the type the reply should parse into. Results reach callers only through the
 * OkHttpCallBack they pass in. The class is a lazily created singleton that holds the application
 * context.
 */
package com.garvobex.onesdk.frame.task;

import android.content.Context;

import com.jalsania.sdk.common.utils.net.model.Result;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.ActivateCodeReqData;
import com.garvobex.onesdk.frame.eneity.nettask.ActivateCodeRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppActivationRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineReqData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.CancelDelAccountReqData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.DouyinCloudGetCodeReqData;
import com.garvobex.onesdk.frame.eneity.nettask.DouyinCloudGetCodeRespData;
import com.garvobex.onesdk.frame.eneity.nettask.EnterGameReqData;
import com.garvobex.onesdk.frame.eneity.nettask.EnterGameRespData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderRespData;
import com.garvobex.onesdk.frame.eneity.nettask.ReNewZcTokenReqData;
import com.garvobex.onesdk.frame.eneity.nettask.ReNewZcTokenRespData;
import com.garvobex.onesdk.frame.eneity.nettask.RealNameInfo;
import com.garvobex.onesdk.frame.eneity.nettask.RealNameInfoReqData;
import com.garvobex.onesdk.frame.eneity.nettask.RealNameInfoRespData;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadReqData;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.nettask.SessionReqData;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.nettask.UploadMarketTrackReqData;
import com.garvobex.onesdk.frame.eneity.nettask.UserInfoUploadReqData;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.frame.sdkInterface.IGetDataImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/*
    oneSdk功能请求管理
 */

public class OneSdkServerTask implements IGetDataImpl {

    /**
     * volatile lets other threads see the fully constructed instance under the double-checked
     * locking in getInstance.
     */
    private static volatile OneSdkServerTask instance;
    /**
     * The application context from ContextUtil2, taken once at construction. operateActivation and
     * getAppChannelDefine use it to read the channel id through BtParamUtil.
     */
    private final Context context;

    private OneSdkServerTask(){
        context = ContextUtil2.getInstance().getApplicationContext();
    }

    /**
     * The outer check avoids locking after the first call. The inner check inside the lock stops
     * two racing threads from both building an instance.
     */
    public static OneSdkServerTask getInstance() {
        if(instance == null)
        {
            synchronized (OneSdkServerTask.class)
            {
                if(instance == null)
                {
                    instance = new OneSdkServerTask();
                }
            }
        }
        return instance;
    }

    /**
     * Logs the version and stores it on the shared DeviceProperties singleton, which is the same
     * object most requests in this class serialize into their body.
     */
    public void  setPlatformVersion(String platformVersion){
        LogUtil.p(platformVersion);
        DeviceProperties.getInstance().setOtherSdkVersion(platformVersion);
    }

    /**
     * 激活统计接口请求参数设置一份Onereq 进行上报请求
     * @param appChannelDefine
     * @param okHttpCallBack
     */
    @Override
    public void operateActivation(AppChannelDefine appChannelDefine, OkHttpCallBack okHttpCallBack) {
        // Builds the same body as getAppChannelDefine; only the endpoint and the response class
        // (AppActivationRespData) differ.
        AppChannelDefineReqData appChannelDefineReqData = new AppChannelDefineReqData();
        appChannelDefineReqData.oneId = appChannelDefine.oneId;
        // Here the secondary platform id comes from BtParamUtil reading the context, whereas
        // getBtSession takes it from DeviceProperties.channelId.
        appChannelDefineReqData.platformIdSecond = BtParamUtil.getBtChannelId(context);
        appChannelDefineReqData.deviceProperties = DeviceProperties.getInstance();
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.APP_ACTIVATION);
        Gson gson = new Gson();
        String reqData = gson.toJson(appChannelDefineReqData);
        OkHttpUtil.getInstance().postJsonDataAsyn(reqUrl,reqData,okHttpCallBack, AppActivationRespData.class);

    }

    /**
     * 获取Onesdk 渠道配置
     * @param appChannelDefine
     * @param okHttpCallBack
     */
    @Override
    public void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack okHttpCallBack){
        AppChannelDefineReqData appChannelDefineReqData = new AppChannelDefineReqData();
        appChannelDefineReqData.oneId = appChannelDefine.oneId;
        appChannelDefineReqData.platformIdSecond = BtParamUtil.getBtChannelId(context);
        appChannelDefineReqData.deviceProperties = DeviceProperties.getInstance();
        // Resolved against the one-server host, as are most endpoints in this class.
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.GET_APP_CHANNEL_DEFINE);
        Gson gson = new Gson();
        String reqData = gson.toJson(appChannelDefineReqData);
        OkHttpUtil.getInstance().postJsonDataAsyn(reqUrl,reqData,okHttpCallBack, AppChannelDefineRespData.class);
    }


    /**
     * 获取BT或者OSDK 使用session
     * @param appChannelDefine
     * @param sdkLoginCallBack
     * @param extArgs
     * @param okHttpCallBack
     */
    @Override
    public void getBtSession(AppChannelDefine appChannelDefine, SdkLoginCallBack sdkLoginCallBack, Args extArgs, OkHttpCallBack okHttpCallBack){
        SessionReqData sessionReqData = new SessionReqData();
        sessionReqData.deviceProperties = DeviceProperties.getInstance();
        // The token and userId come from the channel login result, so sdkLoginCallBack and
        // appChannelDefine must be non-null or this throws NullPointerException before anything is
        // sent.
        sessionReqData.token = sdkLoginCallBack.token;
        sessionReqData.userId = sdkLoginCallBack.userId;
        sessionReqData.extArgs = extArgs;
        sessionReqData.oneId = appChannelDefine.oneId;
        // Long.parseLong throws NumberFormatException when channelId is null or not a plain
        // decimal number: "123" gives 123L, but "12a" throws before any request is sent.
        sessionReqData.platformIdSecond = Long.parseLong(sessionReqData.deviceProperties.channelId);
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.GET_SESSION);
        Gson gson = new Gson();
        String reqData = gson.toJson(sessionReqData);
        // Returns without a result; the parsed SessionRespData reaches the caller only through
        // okHttpCallBack.
        OkHttpUtil.getInstance().postJsonDataAsyn(reqUrl,reqData,okHttpCallBack, SessionRespData.class);
    }

    /**
     * 短程输入激活码
     * @param userId
     * @param oneId
     * @param activateCode
     * @param okHttpCallBack
     */
    @Override
    public void verifyActivateCode(String userId, int oneId, String activateCode, OkHttpCallBack okHttpCallBack){
        ActivateCodeReqData activateCodeReqData = new ActivateCodeReqData();
        activateCodeReqData.deviceProperties = DeviceProperties.getInstance();
        activateCodeReqData.userId = userId;
        // The caller passes oneId in here, whereas the upload methods below read it from BtUtil.
        activateCodeReqData.oneId = oneId;
        activateCodeReqData.activateCode =  activateCode;
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.VERIFY_ACTIVATE_CODE);
        Gson gson = new Gson();
        String reqData = gson.toJson(activateCodeReqData);
        OkHttpUtil.getInstance().postJsonDataAsyn(reqUrl,reqData,okHttpCallBack, ActivateCodeRespData.class);
    }

    /**
     * 获取BT 订单信息
     * @param chargeData
     * @param oneUserInfo
     * @param extArgs
     * @param okHttpCallBack
     */
    @Override
    public void getBtOrderInfo(ChargeData chargeData, OneUserInfo oneUserInfo, Args extArgs, OkHttpCallBack okHttpCallBack) {
        OrderReqData orderReqData = new OrderReqData();
        orderReqData.chargeData = chargeData;
        // Only oneId is taken from oneUserInfo; the order details travel inside chargeData, which
        // is embedded as given.
        orderReqData.oneId = oneUserInfo.oneId;
        orderReqData.extArgs = extArgs;
        orderReqData.deviceProperties = DeviceProperties.getInstance();
        Gson gson = new Gson();
        String data = gson.toJson(orderReqData);
        String serverUrl = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.ORDER_INFO);
        OkHttpUtil.getInstance().postJsonDataAsyn(serverUrl,data,okHttpCallBack,OrderRespData.class);

    }


    /**
     * 数据上传接口
     * @param roleId
     * @param roleName
     */
    @Override
    public void uploadRoleInfo(String userId, String roleId, String roleName, OkHttpCallBack okHttpCallBack) {
        RoleUploadReqData roleUploadReqData = new RoleUploadReqData();
        roleUploadReqData.deviceProperties = DeviceProperties.getInstance();
        // getOneId is appended to an empty string so the id is sent as text; for example, 1001
        // becomes "1001".
        roleUploadReqData.oneId = BtUtil.getInstance().getOneId()+"";
        roleUploadReqData.userId = userId;
        roleUploadReqData.roleId = roleId;
        roleUploadReqData.roleName = roleName;
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.RISK_ROLE_UPLOAD);
        Gson gson = new Gson();
        String reqData = gson.toJson(roleUploadReqData);
        OkHttpUtil.getInstance().postJsonDataAsyn(reqUrl,reqData,okHttpCallBack, RoleUploadRespData.class);
    }

    /**
     * 上报实名信息
     * @param platformUserId
     * @param platformUserType
     * @param isRealName
     * @param isAdult
     * @param age
     * @param accToGameTime
     * @param okHttpCallBack
     */
    @Override
    public void uploadUserInfo(String platformUserId, int platformUserType,
                               boolean isRealName, boolean isAdult, int age, int accToGameTime, OkHttpCallBack okHttpCallBack) {
        UserInfoUploadReqData userInfoUploadReqData = new UserInfoUploadReqData();
        userInfoUploadReqData.deviceProperties = DeviceProperties.getInstance();
        // platformId and gameId are read from BtUtil when the call is made, so they reflect
        // whatever BtUtil holds at that moment.
        userInfoUploadReqData.platformId = BtUtil.getInstance().getPlatformId();
        userInfoUploadReqData.gameId = BtUtil.getInstance().getGameId();
        userInfoUploadReqData.platformUserType = platformUserType;
        userInfoUploadReqData.platformUserId = platformUserId;
        userInfoUploadReqData.playerDuration = accToGameTime;
        // The real-name block is built only when isRealName is true. Otherwise isAdult and age are
        // ignored and realNameInfo keeps the request object's default.
        if(isRealName){
            RealNameInfo realNameInfo = new RealNameInfo();
            realNameInfo.realName = true;
            realNameInfo.adult = isAdult;
            realNameInfo.age =age;
            userInfoUploadReqData.realNameInfo = realNameInfo;
        }
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.USER_INFO_UPLOAD);
        Gson gson = new Gson();
        String reqData = gson.toJson(userInfoUploadReqData);
        OkHttpUtil.getInstance().postJsonDataAsyn(reqUrl,reqData,okHttpCallBack, CommonResult.class);
    }

    /**
     * 提供实名返回的具体数据，让BT在使用的时候做具体的实名使用，比如在游戏里面的一些提示文案，或者上传数据
     * @param realNameInfoReqData
     * @param okHttpCallBack
     */
    @Override
    public void getRealNameInfo(RealNameInfoReqData realNameInfoReqData, OkHttpCallBack okHttpCallBack) {
        // Unlike the JSON posts, this sends four form fields through postFormDataAsynUnCode, with
        // the sign supplied by the caller. The HashMap gives the fields no fixed order.
        String reqUrl  = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.GET_REAL_NAME_INFO);
        Map<String, String> params = new HashMap<>();
        params.put("gameId", realNameInfoReqData.getGameId());
        params.put("platformId", realNameInfoReqData.getPlatformId());
        params.put("userId",realNameInfoReqData.getUserId());
        params.put("sign",realNameInfoReqData.getSign());
        OkHttpUtil.getInstance().postFormDataAsynUnCode(reqUrl,params,okHttpCallBack, RealNameInfoRespData.class);
    }

    /**
     * 上传进入游戏的数据统计
     * @param roleId 角色id
     * @param oneUserInfo 用户信息
     * @param token 验证用
     * @param params  json 字符串
     */
    @Override
    public void enterGameUpload(String roleId, OneUserInfo oneUserInfo, String token, String params, OkHttpCallBack okHttpCallBack) {
        // Posted to the user-online host from getUserOnlineUrl rather than the one-server host
        // used by most requests here.
        String userOnlineUrl = HostUtil.getInstance().getUserOnlineUrl(OneSdkServerRequestName.ENTER_GAME_UPLOAD);
        EnterGameReqData enterGameReqData = new EnterGameReqData();
        enterGameReqData.roleId = roleId;
        enterGameReqData.oneUserInfo = oneUserInfo;
        enterGameReqData.token = token;
        // params is already a JSON string, so Gson writes it under ext as an escaped string value,
        // not as a nested object.
        enterGameReqData.ext = params;
        Gson gson = new Gson();
        String data = gson.toJson(enterGameReqData);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(userOnlineUrl,data,okHttpCallBack, EnterGameRespData.class);
    }

    /**
     * 刷新Token
     * @param zcToken
     * @param openId
     * @param userId
     * @param okHttpCallBack
     * @param <T>
     */
    @Override
    public  <T> void renewZctoken(String zcToken, String openId, String userId, OkHttpCallBack okHttpCallBack) {
        String serverUrl = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.RE_NEW_ZCTOKEN);
        ReNewZcTokenReqData reNewZcTokenReqData = new ReNewZcTokenReqData();
        reNewZcTokenReqData.deviceProperties = DeviceProperties.getInstance();
        // platformId and oneId come from BtUtil; the caller supplies only the token, openId and
        // userId.
        reNewZcTokenReqData.platformId = BtUtil.getInstance().getPlatformId();
        reNewZcTokenReqData.oneId = BtUtil.getInstance().getOneId()+"";
        reNewZcTokenReqData.openId = openId;
        reNewZcTokenReqData.userId = userId;
        reNewZcTokenReqData.zcToken = zcToken;
        Gson gson = new Gson();
        String data = gson.toJson(reNewZcTokenReqData);
        // Uses postApplicationJsonDataAsyn, a different OkHttpUtil helper from the
        // postJsonDataAsyn used by the earlier requests.
        OkHttpUtil.getInstance().postApplicationJsonDataAsyn(serverUrl,data,okHttpCallBack,ReNewZcTokenRespData.class);
    }

    /**
     * D音抖音云控风控
     * @param appId
     * @param userId
     * @param riskInfo
     * @param osdkPkgType
     * @param okHttpCallBack
     */
    @Override
    public void douyinCloudGetCode(String appId, String userId, String riskInfo, Integer osdkPkgType, OkHttpCallBack okHttpCallBack) {
        String serverUrl = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.DOUYIN_CLOUD_GET_CODE);
        DouyinCloudGetCodeReqData douyinCloudGetCodeReqData = new DouyinCloudGetCodeReqData();
        // No DeviceProperties are attached here; the body carries only the oneId from BtUtil, as
        // text, plus the caller's values.
        douyinCloudGetCodeReqData.oneId = BtUtil.getInstance().getOneId()+"";
        douyinCloudGetCodeReqData.appId = appId;
        douyinCloudGetCodeReqData.userId = userId;
        douyinCloudGetCodeReqData.riskInfo = riskInfo;
        douyinCloudGetCodeReqData.osdkPkgType = osdkPkgType;
        Gson gson = new Gson();
        String data = gson.toJson(douyinCloudGetCodeReqData);
        OkHttpUtil.getInstance().postApplicationJsonDataAsyn(serverUrl,data,okHttpCallBack,DouyinCloudGetCodeRespData.class);

    }

    /**
     * 数据上报
     * @param channelCode
     * @param uuid
     * @param okHttpCallBack
     */
    @Override
    public void uploadMarketTrackInfo(String channelCode, String uuid, OkHttpCallBack okHttpCallBack) {
        String serverUrl = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.UPLOAD_MARKET_TRACK_INFO);
        UploadMarketTrackReqData uploadMarketTrackReqData = new UploadMarketTrackReqData();
        // uuid is sent as packChannel and channelCode as packSource; gameId is turned into text,
        // so 7 becomes "7".
        uploadMarketTrackReqData.packChannel = uuid;
        uploadMarketTrackReqData.gameId = BtUtil.getInstance().getGameId()+"";
        uploadMarketTrackReqData.platformId = BtUtil.getInstance().getPlatformId();
        uploadMarketTrackReqData.packSource = channelCode;
        uploadMarketTrackReqData.deviceProperties = DeviceProperties.getInstance();
        Gson gson = new Gson();
        String data = gson.toJson(uploadMarketTrackReqData);
        // The raw Result class is the parse target, so the payload inside the result is not mapped
        // to any specific type.
        OkHttpUtil.getInstance().postApplicationJsonDataAsyn(serverUrl,data,okHttpCallBack, Result.class);

    }

    /**
     * 取消注销账号
     * @param gameId
     * @param uuid
     * @param userId
     * @param callBack
     */
    @Override
    public void cancelDelAccount(int gameId, String uuid, String userId, OkHttpCallBack callBack) {
        String serverUrl = HostUtil.getInstance().getOneServerUrl(OneSdkServerRequestName.CANCEL_DEL_ACCOUNT);
        CancelDelAccountReqData cancelDelAccountReqData = new CancelDelAccountReqData();
        // The game id field is read from BtUtil. The gameId parameter is sent as accountSysId,
        // uuid as platformUserId and userId as zcToken.
        cancelDelAccountReqData.gameId = BtUtil.getInstance().getGameId();
        cancelDelAccountReqData.accountSysId = gameId;
        cancelDelAccountReqData.platformUserId = uuid;
        cancelDelAccountReqData.zcToken = userId;
        Gson gson = new Gson();
        String data = gson.toJson(cancelDelAccountReqData);
        // TypeToken keeps the Result<Object> generic type, so the reply parses as a Result whose
        // data has no fixed class.
        Type type =  new TypeToken<Result<Object>>(){}.getType();
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(serverUrl,data,callBack,type);

    }
}
