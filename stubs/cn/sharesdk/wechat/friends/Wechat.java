// Stand-in for ShareSDK's Wechat platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
