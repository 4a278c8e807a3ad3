// Stand-in for ShareSDK's OnekeyShare panel (cn.sharesdk.onekeyshare), which no registry serves:
// a plain list dialog of the platforms that ShareSDK hands out and that are not hidden; the chosen
// one gets its params filled by the callback and is shared to.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"SinaWeibo", "QQ", "QZone", "Wechat", "WechatMoments", "Douyin"};
    private final Set<String> hidden = new HashSet<>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final List<Platform> shown = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String name : PLATFORMS) {
            Platform platform = ShareSDK.getPlatform(name);
            if (platform != null && !hidden.contains(name)) {
                shown.add(platform);
                names.add(name);
            }
        }
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), (dialog, which) -> share(shown.get(which)))
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
