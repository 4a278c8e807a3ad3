// Stand-in for ShareSDK's Littleredbook platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.littleredbook;

public final class Littleredbook {
    public static final String NAME = "Littleredbook";

    private Littleredbook() {
    }
}
