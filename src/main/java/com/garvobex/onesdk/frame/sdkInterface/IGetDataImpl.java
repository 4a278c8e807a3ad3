package com.garvobex.onesdk.frame.sdkInterface;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.RealNameInfoReqData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;

/**
 * Server calls the SDK frame needs, one method per endpoint. Every method returns void, so a
 * result or failure reaches the caller only through the OkHttpCallBack it passes in.
 */
public interface IGetDataImpl {

    /**
     * Reports an app activation for the channel in appChannelDefine. The implementation sends the
     * same body as getAppChannelDefine to a different endpoint, so a change to one request body
     * usually belongs in both.
     */
    void operateActivation(AppChannelDefine appChannelDefine, OkHttpCallBack okHttpCallBack);
    /**
     * 获取Onesdk 渠道配置
     * @param appChannelDefine
     * @param okHttpCallBack
     */
    void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack okHttpCallBack);

    /**
     * 获取BT或者OSDK 使用session
     * @param appChannelDefine
     * @param sdkLoginCallBack
     * @param extArgs
     * @param okHttpCallBack
     */
    void getBtSession(AppChannelDefine appChannelDefine, SdkLoginCallBack sdkLoginCallBack, Args extArgs, OkHttpCallBack okHttpCallBack);

    /**
     * 短程输入激活码
     * @param userId        用户id
     * @param oneId         渠道id
     * @param activateCode  激活码
     * @param okHttpCallBack
     */
    void verifyActivateCode(String userId, int oneId, String activateCode, OkHttpCallBack okHttpCallBack);

    /**
     * 获取订单
     * @param chargeData
     * @param oneUserInfo
     * @param extArgs
     * @param okHttpCallBack
     */
    void getBtOrderInfo(ChargeData chargeData, OneUserInfo oneUserInfo, Args extArgs, OkHttpCallBack okHttpCallBack);

    /** 数据上报接口  **/

    /**
     * 上报角色信息
     */
    void uploadRoleInfo(String userId, String roleId, String roleName, OkHttpCallBack okHttpCallBack);

    /**
     * 上传实名信息接口
     * @param platformUserId
     * @param platformUserType
     * @param isRealName
     * @param isAdult
     * @param age
     * @param accToGameTime
     * @param okHttpCallBack
     */
    void uploadUserInfo(String platformUserId, int platformUserType, boolean isRealName,
                        boolean isAdult, int age, int accToGameTime, OkHttpCallBack okHttpCallBack);

    /**
     * 提供实名返回的具体数据，让BT在使用的时候做具体的实名使用，比如在游戏里面的一些提示文案，或者上传数据
     * @param realNameInfo
     * @param okHttpCallBack
     */
    void getRealNameInfo(RealNameInfoReqData realNameInfo, OkHttpCallBack okHttpCallBack);

    /**
     * 上传进入游戏的数据统计
     * @param roleId 角色id
     * @param oneUserInfo 用户信息
     * @param token 验证用
     * @param params  json 字符串
     * @param okHttpCallBack
     */
    void enterGameUpload(String roleId, OneUserInfo oneUserInfo, String token, String params, OkHttpCallBack okHttpCallBack);

    /**
     * 刷新Token
     * @param zcToken
     * @param openId
     * @param userId
     * @param okHttpCallBack
     * @param <T>
     */
    public<T> void renewZctoken(String zcToken, String openId, String userId, OkHttpCallBack okHttpCallBack);

    /**
     * D音抖音云控风控
     * @param appId
     * @param userId
     * @param riskInfo
     * @param osdkPkgType
     * @param okHttpCallBack
     */
    void douyinCloudGetCode(String appId, String userId, String riskInfo, Integer osdkPkgType, OkHttpCallBack okHttpCallBack);

    /**
     * 数据上报
     * @param channelCode
     * @param uuid
     * @param okHttpCallBack
     */
    void uploadMarketTrackInfo(String channelCode, String uuid, OkHttpCallBack okHttpCallBack);

    /**
     * 取消注销账号
     * @param gameId
     * @param uuid
     * @param userId
     * @param callBack
     */
    void cancelDelAccount(int gameId, String uuid, String userId, OkHttpCallBack callBack);
}
