/*
 * Extends ISDKOpenInterface with three hooks: a notice that SDK initialisation has finished, with
 * its init info and listener; clearing cached login data so a channel login can refresh it; and a
 * per-order check of whether this SDK takes over a payment, answering false when it does not.
 */
package com.garvobex.onesdk.frame.sdkInterface;

import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;

public interface ISDKInterface extends ISDKOpenInterface {

    /**
     * SDK初始化完成
     */
    void sdkInited(SDKInitInfo sdkInitInfo, OnSDKListener onSDKListener);

    /**
     * 清楚登录相关数据，保证渠道账户登录获取的数据能够正常刷新
     */
    void clearLoginInfo();

    /**
     * OSDK是否承接该笔订单，若不承接直接返回false
     */
    boolean isTakeOverPay( SDKPaymentInfo paymentInfo, GameRoleInfo gameRoleInfo);

}
