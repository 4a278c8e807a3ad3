// Stand-in for ShareSDK's Kuaishou platform: its name, as ShareSDK.xml labels it.
package cn.sharesdk.kuaishou;

public final class Kuaishou {
    public static final String NAME = "Kuaishou";

    private Kuaishou() {
    }
}
