/*
 * Shares a local image or MP4 video through ShareSDK's Littleredbook platform; text and web shares
 * are rejected. Each share checks that the client is installed, records a share event, validates
 * the path, then builds ShareParams and registers the caller's listener on the shared platform
 * object before calling share. The outcome is then delivered to that listener by ShareSDK. Error
 * codes used are -1 for a missing client, -204 for an unsupported type, -201 for an empty path or
 * a non-MP4 video, and -203 for a missing file.
 */
package com.garvobex.onesdk.share.platform.xhs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.littleredbook.Littleredbook;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;

import java.io.File;

public class XhsShare extends Share {


    /**
     * The JVM creates INSTANCE when Holder is first loaded, which happens on the first getInstance
     * call. Class initialization is thread-safe without explicit locking.
     */
    public static XhsShare getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final XhsShare INSTANCE = new XhsShare();
    }

    /**
     * 构造函数
     */
    private XhsShare() {
        this.platform = ShareSDK.getPlatform(Littleredbook.NAME);
    }

    /**
     * 分享
     *
     * @param resPath  需要分享的内容，文件路径，本地图片（File.getAbsolutePath），视频（.getAbsolutePath），
     * @param shareType  分享类型
     * @param listener   分享回调
     */
    public void share(Activity activity, String resPath, ShareManager.ShareType shareType, PlatformActionListener listener) {
        // Each rejection in this class calls the listener only when it is non-null; with a null
        // listener the call just returns, and the log lines inside those checks are skipped too.
        if (!ShareUtil.isPlatformClientValid(this.platform, ShareManager.SharePlatform.XHS)) {
            LogUtil.p("xhs client isn`t installed");
            if (listener != null) {
                listener.onError(this.platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_xhs_not_install_tips")));
            }
            return;
        }
        ShareUtil.trackShareEvent(this.platform.getName());
        switch (shareType) {
            // TEXT and WEB fall through to a single rejection with code -204.
            case TEXT:
            case WEB:
                if (listener != null) {
                    LogUtil.p("xhs share don`t support to share web and text");
                    listener.onError(this.platform, -204, ShareUtil.buildShareThrowable("xhs share don`t support to share web and text"));
                }
                break;
            case PIC:
                shareImage(activity, resPath, listener);
                break;

            case VIDEO:
                shareVideo(activity, resPath, listener);
                break;
        }

    }

    private void shareImage(Activity activity, String resPath, PlatformActionListener listener) {
        // The image is checked only for a non-empty path and for existence, with no format or size
        // limit. The same path fills both the image array and the single image path.
        if (TextUtils.isEmpty(resPath)) {
            if (listener != null) {
                LogUtil.p("xhs img path is null");
                listener.onError(this.platform, -201, ShareUtil.buildShareThrowable("img path is null"));
            }
            return;
        }
        if (!FileUtil.isFileExists(resPath)) {
            if (listener != null) {
                LogUtil.p("xhs img file not exist");
                listener.onError(this.platform, -203, ShareUtil.buildShareThrowable("xhs img file not exist"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setActivity(activity);
        sp.setImageArray(new String[]{resPath});
        sp.setImagePath(resPath);
        // The listener is set on the single shared platform object, so each share call replaces
        // the listener that was set before.
        platform.setPlatformActionListener(listener);
        this.platform.share(sp);
        LogUtil.p("xhs share: shareType = img , resPath = " + resPath);
    }

    private void shareVideo(Activity activity,String localPath, PlatformActionListener listener){
        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                LogUtil.p("xhs video path is null");
                listener.onError(this.platform, -201, ShareUtil.buildShareThrowable("video path is null"));
            }
            return;
        }
        // The format check is a substring match on the lowercased path: "clip.MP4" passes, while
        // "clip.mov" fails with -201 before existence is checked (-203).
        String videoFormat = localPath.toLowerCase();
        if (!videoFormat.contains(".mp4")) {
            if (listener != null) {
                LogUtil.p("xhs video share file format only support mp4");
                listener.onError(this.platform, -201, ShareUtil.buildShareThrowable("xhs video share file format only support mp4"));
            }
            return;
        }
        if (!FileUtil.isFileExists(localPath)) {
            if (listener != null) {
                LogUtil.p("xhs video file not exist");
                listener.onError(this.platform, -203, ShareUtil.buildShareThrowable("xhs video file not exist"));
            }
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setActivity(activity);
        sp.setShareType(Platform.SHARE_VIDEO);
        sp.setFilePath(localPath);
        sp.setVideoPath(localPath);
        // The video is also passed as a FileProvider content Uri under the authority package name
        // plus ".btshare.fileProvider". Read permission on that Uri is granted to the receiving
        // app's package so it can open the file. The plain path is still set as the file path, the
        // video path and the path array.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".btshare.fileProvider", new File(localPath));
        activity.grantUriPermission("com.xingin.xhs", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sp.setVideoUri(uri);
        sp.setVideoPathArray(new String[]{localPath});
        platform.setPlatformActionListener(listener);
        this.platform.share(sp);
        LogUtil.p("xhs share: shareType = video , videoPath = " + localPath);
    }

    @Override
    public boolean isEnable() {
        // Enabled only when the "Littleredbook" configuration is non-null with a non-empty label
        // name and ShareSDK returned a platform object.
        ThirdPartyLoginShareParams thirdPartyLoginShareParams = ShareManager.getInstance().getShareSDKBean("Littleredbook");
        if (thirdPartyLoginShareParams == null || TextUtils.isEmpty(thirdPartyLoginShareParams.getLabelName())) {
            return false;
        }

        if (platform == null) {
            LogUtil.p("xhs share platform = null");
            return false;
        }
        return true;
    }
}
