// Stand-in for ShareSDK's QZone platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
