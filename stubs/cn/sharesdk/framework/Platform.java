// Stand-in for ShareSDK's platform (cn.sharesdk.framework). The platform apps are not rebuilt:
// share() checks that the platform's client is installed and reports to the listener what it was
// given to share, as the share result.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int ACTION_SHARE = 9;

    /** Client packages of each platform. */
    private static final Map<String, List<String>> CLIENTS = new HashMap<>();

    static {
        CLIENTS.put("SinaWeibo", Arrays.asList("com.sina.weibo"));
        CLIENTS.put("QQ", Arrays.asList("com.tencent.mobileqq"));
        CLIENTS.put("QZone", Arrays.asList("com.tencent.mobileqq"));
        CLIENTS.put("Wechat", Arrays.asList("com.tencent.mm"));
        CLIENTS.put("WechatMoments", Arrays.asList("com.tencent.mm"));
        CLIENTS.put("Douyin", Arrays.asList("com.ss.android.ugc.aweme"));
        CLIENTS.put("Littleredbook", Arrays.asList("com.xingin.xhs"));
        CLIENTS.put("Kuaishou", Arrays.asList("com.smile.gifmaker", "com.kuaishou.nebula"));
    }

    private final String name;
    private final Context context;
    private PlatformActionListener listener;

    Platform(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    static boolean isKnown(String name) {
        return CLIENTS.containsKey(name);
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        for (String pkg : CLIENTS.get(name)) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        // With no listener this stub returns without sharing anything, whereas ShareSDK still
        // performs the share and only has no one to report the result to.
        if (listener == null) {
            return;
        }
        if (!isClientValid()) {
            listener.onError(this, ACTION_SHARE, new Throwable(name + " client is not installed"));
            return;
        }
        listener.onComplete(this, ACTION_SHARE, params.toMap());
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();
        private transient Activity activity;

        HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public void setHashtags(String[] hashtags) {
            params.put("hashtags", Arrays.asList(hashtags));
        }

        public void setFilePath(String filePath) {
            params.put("filePath", filePath);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageArray(String[] imageArray) {
            params.put("imageArray", Arrays.asList(imageArray));
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setVideoPath(String videoPath) {
            params.put("videoPath", videoPath);
        }

        public void setVideoPathArray(String[] videoPathArray) {
            params.put("videoPathArray", Arrays.asList(videoPathArray));
        }

        public void setVideoUri(Uri uri) {
            params.put("videoUri", String.valueOf(uri));
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
