// Stand-in for ShareSDK's WechatMoments platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
