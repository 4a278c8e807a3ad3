/*
 * Shares an existing image or MP4 video file to the Kuaishou client through the ShareSDK Kuaishou
 * platform, held in a singleton built by the Holder class. share checks the client, records a
 * tracking event and routes PIC and VIDEO to helpers that validate the path and pass
 * Platform.ShareParams to platform.share, while WEB and TEXT get error -204. How the file reaches
 * the client depends on bypassApproval, which isEnable sets from the share config when the
 * constructor runs: true sends the raw path, false sends a FileProvider content Uri readable by
 * two client packages.
 */
package com.garvobex.onesdk.share.platform.kuaishou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kuaishou.Kuaishou;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;

import java.io.File;

public class KuaishouShare extends Share {
    /**
     * Only ever set to true, by isEnable when the "BypassApproval" attribute is "true"; it picks
     * raw paths over content Uris in both helpers.
     */
    public boolean bypassApproval = false;

    /**
     * As in DouyinShare, construction runs isEnable, which reads bypassApproval before any share.
     */
    private KuaishouShare() {
        platform = ShareSDK.getPlatform(Kuaishou.NAME);
        // The boolean result is discarded; the call is kept for its effect on bypassApproval.
        isEnable();
    }

    /**
     * Holder's class initialization builds the instance on the first call, which the JVM performs
     * once and thread-safely, so no lock is needed here.
     */
    public static KuaishouShare getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Takes no topic, unlike the Douyin variant. Error codes: -1 when the client is not valid
     * (message from share_kuaishou_not_install_tips), -204 for WEB or TEXT, -201 and -203 from the
     * helpers; the tracking event fires before routing.
     */
    public void share(Activity activity, String path, ShareManager.ShareType shareType, PlatformActionListener listener) {
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.KUAISHOU)) {
            ShareUtil.trackShareEvent(platform.getName());
            switch (shareType) {
                case PIC:
                    shareImage(activity, path, listener);
                    break;
                case WEB:
                case TEXT:
                    if (listener != null) {
                        LogUtil.p("kuaishou share don`t support to share web and text");
                        listener.onError(platform, -204, ShareUtil.buildShareThrowable("kuaishou share don`t support to share web and text"));
                    }
                    break;
                case VIDEO:
                    shareVideo(activity, path, listener);
                    break;
            }
        } else {
            LogUtil.p("kuaishou client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_kuaishou_not_install_tips")));
            }
        }
    }

    private void shareImage(Activity activity, String path, PlatformActionListener listener) {
        // An empty path gives -201 and a missing file -203, checked in that order; no format check
        // is made for images.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                LogUtil.p("kuaishou img path is null");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("img path is null"));
            }
            return;
        }

        // 图片文件不存在
        if (!FileUtil.isFileExists(path)) {
            if (listener != null) {
                LogUtil.p("kuaishou img file not exist");
                listener.onError(platform, -203, ShareUtil.buildShareThrowable("kuaishou img file not exist"));
            }
            return;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(2);
        shareParams.setActivity(activity);

        // With bypassApproval the raw file path goes to ShareSDK; otherwise the file is wrapped by
        // the app's ".btshare.fileProvider" authority, read access is granted to both package
        // names, and the Uri string is used. The log line prints the raw path in either case.
        if (bypassApproval) {
            shareParams.setImagePath(path);
        } else {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".btshare.fileProvider", new File(path));
            activity.grantUriPermission("com.smile.gifmaker", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission("com.kuaishou.nebula", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareParams.setImagePath(uri.toString());
        }

        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
        LogUtil.p("kuaishou share: shareType = img , resPath = " + path);
    }

    private void shareVideo(Activity activity, String path, PlatformActionListener listener) {
        // Checks an empty path (-201), then ".mp4" anywhere in the lowercased path (-201), then
        // existence (-203), so an existing "movie.mov" still fails with -201.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                LogUtil.p("kuaishou video path is null");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("video path is null"));
            }
            return;
        }

        // 仅支持MP4格式视频
        if (!path.toLowerCase().contains(".mp4")) {
            if (listener != null) {
                LogUtil.p("kuaishou video share file format only support mp4");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("kuaishou video share file format only support mp4"));
            }
            return;
        }

        // 视频文件不存在
        if (!FileUtil.isFileExists(path)) {
            if (listener != null) {
                LogUtil.p("kuaishou video file not exist");
                listener.onError(platform, -203, ShareUtil.buildShareThrowable("kuaishou video file not exist"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setActivity(activity);
        sp.setShareType(6);

        // Video path and file path always get the same value, raw or Uri, chosen the same way as
        // in shareImage.
        if (bypassApproval) {
            sp.setVideoPath(path);
            sp.setFilePath(path);
        } else {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".btshare.fileProvider", new File(path));
            activity.grantUriPermission("com.smile.gifmaker", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission("com.kuaishou.nebula", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sp.setVideoPath(uri.toString());
            sp.setFilePath(uri.toString());
        }

        // Set on the shared platform object right before share, so each call replaces the previous
        // listener.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p("kuaishou share: shareType = video , videoPath = " + path);
    }

    @Override
    public boolean isEnable() {
        // Unlike the Douyin check, the bypass flag is read before the platform null check, and no
        // client or Android version test is made, so a non-empty label and a platform always give
        // true.
        ThirdPartyLoginShareParams bean = ShareManager.getInstance().getShareSDKBean("Kuaishou");
        if (TextUtils.isEmpty(bean.getLabelName())) {
            return false;
        }
        if ("true".equals(bean.getAttributeMap().get("BypassApproval"))) {
            bypassApproval = true;
        }
        if (platform == null) {
            LogUtil.p("kuaishou share platform = null");
            return false;
        }
        return true;
    }

    /**
     * Loaded only when getInstance first reads INSTANCE, which delays construction and its config
     * read until then.
     */
    private static class Holder {
        private static final KuaishouShare INSTANCE = new KuaishouShare();
    }
}
