// Stand-in for ShareSDK's Douyin platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.douyin;

public final class Douyin {
    public static final String NAME = "Douyin";

    private Douyin() {
    }
}
