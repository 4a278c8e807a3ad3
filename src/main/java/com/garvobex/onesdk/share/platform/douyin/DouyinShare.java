/*
 * Shares an existing image or MP4 video file to the Douyin client through the ShareSDK Douyin
 * platform, held in a lazily created singleton. share checks the client via ShareUtil, records a
 * tracking event, then routes PIC and VIDEO to private helpers that validate the path, build
 * Platform.ShareParams and hand them to platform.share, while WEB and TEXT are rejected with code
 * -204. Every rejection goes to the caller's PlatformActionListener.onError, and only when a
 * listener is given. The constructor sets platform once and runs isEnable, which may set
 * bypassApproval and may show a toast when the installed client is too old.
 */
package com.garvobex.onesdk.share.platform.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.PackageUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;

import java.io.File;

public class DouyinShare extends Share {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DouyinShare instance;

    public static final String PACKAGE_NAME = "com.ss.android.ugc.aweme";
    /**
     * Set to true by isEnable when the "BypassApproval" attribute equals "true"; nothing in this
     * class sets it back to false, so once seen it stays true.
     */
    public boolean bypassApproval = false;

    /**
     * Checks twice, once without and once inside the class lock, so concurrent first callers build
     * only one instance while later calls skip locking.
     */
    public static DouyinShare getInstance() {
        if (instance == null) {
            synchronized (DouyinShare.class) {
                if (instance == null) {
                    instance = new DouyinShare();
                }
            }
        }
        return instance;
    }

    /**
     * Runs isEnable right after fetching the platform, so construction reads the share config, may
     * set bypassApproval and may show the version toast; a false result is only logged.
     */
    private DouyinShare() {
        platform = ShareSDK.getPlatform(Douyin.NAME);
        if (!isEnable()) {
            LogUtil.p("DouyinShare抖音分享不可用");
        }
    }

    /**
     * topic becomes the single hashtag of a PIC or VIDEO share and is unused for other types.
     * Errors reach the listener as codes: -1 when the client is not valid (message from the
     * share_douyin_not_install_tips resource), -204 for WEB or TEXT, and -201 or -203 from the
     * helpers. The tracking event is recorded before routing, so a rejected WEB or TEXT request is
     * still counted.
     */
    public void share(Activity activity, String path, String topic, ShareManager.ShareType shareType, PlatformActionListener listener) {
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.DouYin)) {
            ShareUtil.trackShareEvent(platform.getName());
            switch (shareType) {
                case PIC:
                    shareImage(activity, path, topic, listener);
                    break;
                case WEB:
                case TEXT:
                    if (listener != null) {
                        LogUtil.p("douyin share don`t support to share web and text");
                        listener.onError(platform, -204, ShareUtil.buildShareThrowable("douyin share don`t support to share web and text"));
                    }
                    break;
                case VIDEO:
                    shareVideo(activity, path, topic, listener);
                    break;
            }
        } else {
            LogUtil.p("douyin client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_douyin_not_install_tips")));
            }
        }
    }


    // 分享视频
    private void shareVideo(Activity activity, String path, String topic, PlatformActionListener listener) {
        // Validation runs in order empty path, format, existence, each returning after at most one
        // onError. The format test only looks for ".mp4" anywhere in the lowercased path, so
        // "Clip.MP4" passes, while an existing "clip.avi" reports -201 rather than -203.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                LogUtil.p("douyin video path is null"); {
                    //分享路径为空
                    listener.onError(platform, -201, ShareUtil.buildShareThrowable("video path is null"));
                }
            }
            return;
        }

        // 仅支持MP4格式视频
        if (!path.toLowerCase().contains(".mp4")) {
            if (listener != null) {
                LogUtil.p("douyin video share file format only support mp4");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("douyin video share file format only support mp4"));
            }
            return;
        }

        // 视频文件不存在
        if (!FileUtil.isFileExists(path)) {
            if (listener != null) {
                LogUtil.p("douyin video file not exist");
                listener.onError(platform, -203, ShareUtil.buildShareThrowable("douyin video file not exist"));
            }
            return;
        }

        //创建分享参数
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setActivity(activity);
        //设置分享话题
        if (TextUtils.isEmpty(topic)) {
            // An empty or null topic gives an empty hashtag array rather than null, so ShareSDK
            // always receives an array.
            shareParams.setHashtags(new String[]{});
        } else {
            shareParams.setHashtags(new String[]{topic});
        }

        // Only when isSupportContentShare is true is the file wrapped in a content Uri from the
        // app's ".btshare.fileProvider" authority, with read access granted to PACKAGE_NAME, and
        // path replaced by the Uri string; otherwise the raw path is used.
        if (getInstance().isSupportContentShare()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".btshare.fileProvider", new File(path));
            activity.grantUriPermission(PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path = uri.toString();
        }

        //设置分享类型为分享视频
        shareParams.setShareType(6);
        // The same string goes into both the file path and the one-element video array, so both
        // carry either the raw path or the Uri string.
        shareParams.setFilePath(path);
        shareParams.setVideoPathArray(new String[]{path});
        // The listener is set on the shared platform object just before share, so any later share
        // call on this instance replaces it.
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
        LogUtil.p("douyin share: shareType = video , videoPath = " + path);
    }

    // 分享图片
    private void shareImage(Activity activity, String path, String topic, PlatformActionListener listener) {
        // Reports -201 for an empty path and -203 for a missing file, in that order; unlike
        // shareVideo there is no format check, so any existing file passes.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                LogUtil.p("douyin img path is null");
                listener.onError(platform, -201, ShareUtil.buildShareThrowable("img path is null"));
            }
            return;
        }
        // 图片文件不存在
        if (!FileUtil.isFileExists(path)) {
            if (listener != null) {
                LogUtil.p("douyin img file not exist");
                listener.onError(platform, -203, ShareUtil.buildShareThrowable("douyin img file not exist"));
            }
            return;
        }

        if (getInstance().isSupportContentShare()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".btshare.fileProvider", new File(path));
            activity.grantUriPermission(PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path = uri.toString();
        }

        //创建分享参数
        Platform.ShareParams shareParams = new Platform.ShareParams();

        //设置分享类型为分享图片
        shareParams.setShareType(2);
        shareParams.setActivity(activity);
        // The image array and the single image path get the same string, raw path or Uri.
        shareParams.setImageArray(new String[]{path});
        shareParams.setImagePath(path);

        //设置分享话题
        if (TextUtils.isEmpty(topic)) {
            shareParams.setHashtags(new String[]{});
        } else {
            shareParams.setHashtags(new String[]{topic});
        }

        platform.setPlatformActionListener(listener);
        platform.share(shareParams);
        LogUtil.p("douyin share: shareType = img , imgPath = " + path);
    }

    public boolean isSupportShare() {
        // The version comes from the installed package. An empty name or a comparison that throws
        // both fall through to true, so only a readable version at or below "7.5.0" blocks
        // sharing: "7.5.0" compares as 0 and gives false, "7.6.0" gives true.
        String versionName = PackageUtil.getAppVersionName(PACKAGE_NAME);
        LogUtil.d("抖音versionName = " + versionName);

        if (!TextUtils.isEmpty(versionName)) {
            try {
                // 高于7.5.0版本才支持分享
                return PackageUtil.compareToVersionName(versionName, "7.5.0") > 0;
            } catch (Exception e) {
                LogUtil.p("Douyin Share isSupportShare catch Exception " + e.getMessage());
            }
        }
        return true;
    }

    @Override
    public boolean isEnable() {
        // Checks run in order: config label, platform, client version, then the bypass flag; the
        // first failure returns false.
        ThirdPartyLoginShareParams bean = ShareManager.getInstance().getShareSDKBean("Douyin");
        if (TextUtils.isEmpty(bean.getLabelName())) {
            return false;
        }
        if (platform == null) {
            LogUtil.p("douyin share platform = null");
            return false;
        }
        if(!isSupportShare()) {
            LogUtil.p("douyin share " + "抖音版本过低不支持分享");
            // Shown on the activity from ContextBaseUtil each time the version check fails,
            // including during construction.
            ToastUtil.showMessageForShort(ResourceUtil.getStringId(ContextBaseUtil.getInstance().getActivity(), "bt_share_douyin_version_msg"));
            return false;
        }
        if ("true".equals(bean.getAttributeMap().get("BypassApproval"))) {
            bypassApproval = true;
        }
        // Enabled on Android versions above M (API 23), or on any version when bypassApproval is
        // false; for example API 23 with BypassApproval "true" gives false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M || !bypassApproval;
    }

    /**
     * Fixed at false, so both helpers pass raw file paths to ShareSDK.
     */
    public boolean isSupportContentShare() {
        return false;
    }
}
