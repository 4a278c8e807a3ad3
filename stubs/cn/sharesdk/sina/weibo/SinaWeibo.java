// Stand-in for ShareSDK's SinaWeibo platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
