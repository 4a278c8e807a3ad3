/*
 * Defines a policy provider that supplies display names for four privacy documents: the user
 * agreement, the privacy policy, the personal information list and the third-party sharing list.
 * It opens a view for each document, and a screen such as the login page can register an
 * OnPrivacyViewListener for the privacy section.
 */
package com.garvobex.onesdk.frame.sdkInterface;

import com.garvobex.onesdk.frame.listener.OnPrivacyViewListener;

public interface IPolicy {

    /**
     * 获取用户协议名称
     */
    String getProtocolName();

    /**
     * 获取隐私政策名称
     */
    String getPrivacyName();

    /**
     * 获取个人信息收集与使用明示性清单名称
     */
    String getPersonalInfoName();

    /**
     * 获取第三方共享清单名称
     */
    String getThirdPartyShareName();

    /**
     * 显示用户协议
     */
    void showProtocolView();

    /**
     * 显示隐私政策
     */
    void showPrivacyView();

    /**
     * 显示个人信息收集与使用明示性清单名称
     */
    void showPersonalInfoView();

    /**
     * 显示第三方共享清单名称
     */
    void showThirdPartyShareView();

    /**
     * 用于可以显示的界面监听隐私协议部分
     * 比如在登录界面。在初始化界面设置了隐私界面的监听
     * @param l
     */
    public void registerViewListener(OnPrivacyViewListener l);

}
