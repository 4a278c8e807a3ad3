// Stand-in for ShareSDK's QQ platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
