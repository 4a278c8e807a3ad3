/*
 * Sends share requests to third-party platforms, either straight to one named platform or through
 * a ShareSDK OnekeyShare picker panel. A lazily built singleton initialises MobSDK, records policy
 * consent, loads the share constants and clears the share directory on a background thread. The
 * direct path switches on SharePlatform and hands off to each platform's own singleton helper. The
 * panel path hides platforms that are disabled or can't carry the chosen ShareType, then fills
 * each picked platform's ShareParams through the handle*Param methods. Both paths post their work
 * to the main thread and skip sharing when LebianManager.runningOnYun or BtParamUtil.isDouyinCloud
 * returns true.
 */
package com.garvobex.onesdk.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.platform.douyin.DouyinShare;
import com.garvobex.onesdk.share.platform.kuaishou.KuaishouShare;
import com.garvobex.onesdk.share.platform.taptap.TapTapShare;
import com.garvobex.onesdk.share.platform.tencent.QQShare;
import com.garvobex.onesdk.share.platform.tencent.QQZoneShare;
import com.garvobex.onesdk.share.platform.wechat.WechatFriendShare;
import com.garvobex.onesdk.share.platform.wechat.WechatMomentShare;
import com.garvobex.onesdk.share.platform.weibo.WeiboShare;
import com.garvobex.onesdk.share.platform.xhs.XhsShare;
import com.garvobex.onesdk.share.utils.MyCustomController;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ToastUtil;
import com.mob.MobSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ShareManager {

    /**
     * Appended to the host package name to form the FileProvider authority used for Douyin media
     * URIs; for example, package a.b gives a.b.btshare.fileProvider. A provider with exactly this
     * authority must be declared, or FileProvider.getUriForFile throws IllegalArgumentException.
     */
    public static final String BTSHARE_FILE_PROVIDER_SUFFIX = ".btshare.fileProvider";

    /**
     * volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile ShareManager instance;

    /**
     * Runs once, on whichever thread first calls getInstance. MobSDK.init comes first so that the
     * consent result and the share constants are registered against an initialised SDK. The
     * directory clean-up runs on a single background thread so file I/O does not block the caller;
     * an IOException there is only logged and does not stop construction.
     */
    private ShareManager() {
        MobSDK.init(ContextBaseUtil.getInstance().getApplicationContext(), null, null);
        MobSDK.submitPolicyGrantResult(new MyCustomController(), true);
        LogUtil.p("MobSDK submitPolicyGrantResult");
        ThirdPartyLoginShareParams.initShareConstant();
        ThreadUtils.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareUtil.cleanShareDir();
                } catch (IOException e) {
                    LogUtil.e("ShareManager初始化 cleanShareDir error msg = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Double-checked locking: the unsynchronised null check keeps later calls lock-free, and the
     * second check inside the lock stops two racing first callers from each building an instance
     * and initialising MobSDK twice.
     */
    public static ShareManager getInstance(){
        if (instance == null){
            synchronized (ShareManager.class){
                if (instance == null){
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses which handle*Param method fills the panel's ShareParams, and is passed unchanged to
     * each platform helper on the direct path.
     */
    public enum ShareType {
        WEB,  //网页链接
        PIC,  //本地图片/网络图片
        TEXT, //文本
        VIDEO, //视频
    }

    /**
     * Targets of the direct share path and of isShowShareButton; the panel path works with
     * ShareSDK platform NAME strings instead.
     */
    public enum SharePlatform {
        SinaWeibo,
        WechatFriend,
        WechatMoment,
        QQ,
        QQZone,
        DouYin,
        XHS,
        KUAISHOU,
        TapTap
    }

    /**
     * Direct share without platform extras: carryTopic is null and both TapTap id strings are
     * empty.
     */
    public void share(final Activity activity, final String content, final String title,
                      final String imgPath, final String imgUrl, final String webUrl,
                      final ShareType type, final SharePlatform platform, final PlatformActionListener listener) {
        share(activity, content, title, imgPath, imgUrl, webUrl, null, "", "",
                type, platform, listener);
    }

    /**
     * Direct share to one platform. platform and type must be non-null, because both name() calls
     * in the log line and the switch throw NullPointerException on null. Each helper takes only
     * some of the arguments: DouYin uses imgPath and carryTopic, XHS and KUAISHOU use only
     * imgPath, and TapTap alone gets hashTagIds and groupLabelIds.
     */
    public void share(final Activity activity, final String content, final String title,
                      final String imgPath, final String imgUrl, final String webUrl,
                      final String carryTopic, //抖音分享话题
                      final String hashTagIds, //TapTap分享参数
                      final String groupLabelIds, //TapTap分享参数
                      final ShareType type, final SharePlatform platform, final PlatformActionListener listener) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs on the main thread, not when share is called; in
                // these cases only a short toast is shown and the listener is never called.
                if (LebianManager.runningOnYun(activity) || BtParamUtil.isDouyinCloud(activity)) {
                    ToastUtil.showMessageForShort("云端不支持分享");
                    return;
                }

                LogUtil.p("分享到platform=" + platform.name() + ",type=" + type.name() +
                        ",title=" + title + ",content=" + content +
                        ",webUrl=" + webUrl + ",imgPath=" + imgPath + ",imgUrl=" + imgUrl);
                // Each helper is its own singleton, so any per-platform state lives there and not
                // in this manager.
                switch (platform) {
                    case SinaWeibo:
                        WeiboShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, type, listener);
                        break;
                    case QQ:
                        QQShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, type, listener);
                        break;
                    case QQZone:
                        QQZoneShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, type, listener);
                        break;
                    case WechatFriend:
                        WechatFriendShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, type, listener);
                        break;
                    case WechatMoment:
                        WechatMomentShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, type, listener);
                        break;
                    case DouYin:
                        DouyinShare.getInstance().share(activity, imgPath, carryTopic, type, listener);
                        break;
                    case XHS:
                        XhsShare.getInstance().share(activity, imgPath, type, listener);
                        break;
                    case KUAISHOU:
                        KuaishouShare.getInstance().share(activity, imgPath, type, listener);
                        break;
                    case TapTap:
                        TapTapShare.getInstance().share(activity, content, title, imgPath, webUrl, hashTagIds, groupLabelIds, type, listener);
                    default:
                        break;
                }
            }
        };
        // Posting to the main thread lets callers on any thread start a share, since the helpers
        // and the toast receive an Activity and work with UI.
        ThreadProxy.getInstance().runOnMainThread(task);
    }

    //显示分享选择面板，根据type类型动态隐藏不支持的平台按钮。
    public void share(final Activity activity, final String content, final String title,
                      final String imgPath, final String imgUrl, final String webUrl,
                      final ShareType type, final PlatformActionListener listener) {
        // Panel share without a Douyin topic; forwards to the deprecated overload with carryTopic
        // set to null.
        share(activity, content, title, imgPath, imgUrl, webUrl, null, type, listener);
    }

    /**
     * Panel share. Platforms are hidden in two passes: first those whose helper reports isEnable
     * false, then those that can't take shareType. hiddenPlatformSet dedupes names hidden more
     * than once, so its size counts distinct hidden entries.
     */
    @Deprecated
    //显示分享选择面板，根据type类型动态隐藏不支持的平台按钮。
    public void share(final Activity activity, final String content, final String title,
                      final String imgPath, final String imgUrl, final String webUrl,
                      final String carryTopic, //抖音分享话题
                      final ShareType shareType, final PlatformActionListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (LebianManager.runningOnYun(activity) || BtParamUtil.isDouyinCloud(activity)) {
                    ToastUtil.showMessageForShort("云端不支持分享");
                    return;
                }
                LogUtil.p("调起九宫格原生分享项列表界面，选择平台去分享 type=" + shareType.name() +
                        ",title=" + title + ",content=" + content +
                        ",webUrl=" + webUrl + ",imgPath=" + imgPath + ",imgUrl=" + imgUrl);

                // A new OnekeyShare is built on every call, so hidden platforms and callbacks
                // never carry over between shares.
                OnekeyShare share = new OnekeyShare();
                Set<String> hiddenPlatformSet = new HashSet<>();

                //1.根据平台是否可用,先隐藏各个平台icon.
                if (!QQShare.getInstance().isEnable()) {
                    hiddenPlatform(share, hiddenPlatformSet, QQ.NAME);
                }
                if (!QQZoneShare.getInstance().isEnable()) {
                    hiddenPlatform(share, hiddenPlatformSet, QZone.NAME);
                }
                if (!WechatFriendShare.getInstance().isEnable()) {
                    hiddenPlatform(share, hiddenPlatformSet, Wechat.NAME);
                }
                if (!WechatMomentShare.getInstance().isEnable()) {
                    hiddenPlatform(share, hiddenPlatformSet, WechatMoments.NAME);
                }
                // SinaWeibo is hidden here for every shareType, so the later SinaWeibo hides only
                // re-add a name the set already holds.
                hiddenPlatform(share, hiddenPlatformSet, SinaWeibo.NAME);
                if (!DouyinShare.getInstance().isEnable()) {
                    hiddenPlatform(share, hiddenPlatformSet, Douyin.NAME);
                }

                //根据shareType类型，动态隐藏各个平台icon.
                if (shareType == ShareType.WEB) {
                    // A WEB share removes SinaWeibo and Douyin from the panel; the remaining
                    // platforms get their link fields from handleWebParam.
                    hiddenPlatform(share, hiddenPlatformSet, SinaWeibo.NAME);
                    hiddenPlatform(share, hiddenPlatformSet, Douyin.NAME);
                } else if (shareType == ShareType.TEXT) {
                    WechatMomentShare.getInstance();
                    // For TEXT, WechatMoments is hidden only when isWechatMomentsBypassapproval is
                    // true, while QQ and Douyin are always hidden.
                    if (WechatMomentShare.getInstance().isWechatMomentsBypassapproval()) {
                        hiddenPlatform(share, hiddenPlatformSet, WechatMoments.NAME);
                    }
                    hiddenPlatform(share, hiddenPlatformSet, QQ.NAME);
                    hiddenPlatform(share, hiddenPlatformSet, Douyin.NAME);
                } else if (shareType == ShareType.PIC) {//Android 6.0未授予存储权限时,不显示微博分享平台.
                    // Applies only when SDK_INT equals API 23 exactly; other versions keep
                    // whatever the first pass left.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && !PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        hiddenPlatform(share, hiddenPlatformSet, SinaWeibo.NAME);
                    }
                } else if (shareType == ShareType.VIDEO) {// 目前仅提供抖音分享视频
                    // VIDEO hides the five other panel platforms, so only Douyin can remain, and
                    // only if DouyinShare reports it enabled.
                    hiddenPlatform(share, hiddenPlatformSet, SinaWeibo.NAME);
                    hiddenPlatform(share, hiddenPlatformSet, Wechat.NAME);
                    hiddenPlatform(share, hiddenPlatformSet, WechatMoments.NAME);
                    hiddenPlatform(share, hiddenPlatformSet, QQ.NAME);
                    hiddenPlatform(share, hiddenPlatformSet, QZone.NAME);
                }

                //所有分享平台均已隐藏
                if (hiddenPlatformSet.size() == 6) {
                    // Six distinct names can be hidden here: QQ, QZone, Wechat, WechatMoments,
                    // SinaWeibo and Douyin, so a size of 6 means every entry is gone. For example,
                    // a VIDEO share with Douyin disabled adds Douyin in the first pass and the
                    // other five in the VIDEO block, giving 6. The listener then gets onError with
                    // a null platform and code -1, and no panel is shown.
                    if (listener != null) {
                        listener.onError(null, -1, new Throwable("weibo,qq,weixin,douyin clients an`t installed, " +
                                "can`t show the choose view. please install the app to share."));
                    }
                    return;
                }

                //关闭sso授权
                share.disableSSOWhenAuthorize();
                // Called by ShareSDK after the user picks a platform, so the parameters are built
                // for that single platform at share time, using the shareType and arguments
                // captured from the outer call.
                share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams params) {
                        if (shareType == ShareType.WEB) {
                            handleWebParam(params, platform, content, title, imgPath, imgUrl, webUrl);
                        } else if (shareType == ShareType.TEXT) {
                            handleTextParam(params, platform, content, title, webUrl);
                        } else if (shareType == ShareType.PIC) {
                            handleImageParam(params, platform, content, title, imgPath, imgUrl, webUrl, carryTopic);
                        } else if (shareType == ShareType.VIDEO) {
                            handleVideoParam(params, platform, imgPath, carryTopic);
                        }
                        LogUtil.p("ShareParams: " + params.toString());
                    }
                });

                // With a null listener no callback is set, and share results are not reported to
                // the caller.
                if (listener != null) {
                    share.setCallback(listener);
                }
                // Must come after the hidden platforms and the customize callback are set, since
                // the panel reads them when it is shown.
                share.show(activity);
            }
        };
        ThreadProxy.getInstance().runOnMainThread(task);
    }

    /**
     * Only Douyin gets file fields; any other platform reaches here with just the share type set
     * to SHARE_VIDEO. When isSupportContentShare is true, imgPath (the video file) becomes a
     * FileProvider content URI, and read permission is granted to the package in
     * Douyin_PACKAGE_NAME; a null imgPath then makes new File throw NullPointerException.
     * Otherwise the raw path is used. The same string goes into the file path, image path, image
     * array and video path array.
     */
    private void handleVideoParam(Platform.ShareParams params, Platform platform, String imgPath, String carryTopic) {
        String Douyin_PACKAGE_NAME = "com.ss.android.ugc.aweme";
        Uri authorityUri = null;
        if (Objects.equals(platform.getName(), Douyin.NAME)) {
            Activity activity = ContextBaseUtil.getInstance().getActivity();
            if (DouyinShare.getInstance().isSupportContentShare()) {// 如果抖音版本支持直接的内容分享
                authorityUri = FileProvider.getUriForFile(activity, activity.getPackageName() + BTSHARE_FILE_PROVIDER_SUFFIX, new File(imgPath));
                activity.grantUriPermission(Douyin_PACKAGE_NAME, authorityUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // 只分享一个话题
            String[] topics = null;
            params.setActivity(activity);
            // The hashtag array holds at most one topic: it is empty when carryTopic is null or
            // empty, and holds just carryTopic otherwise.
            if (TextUtils.isEmpty(carryTopic)) {
                topics = new String[]{};
                params.setHashtags(topics);
            } else {
                topics = new String[]{carryTopic};
                params.setHashtags(topics);
            }
            params.setFilePath(authorityUri == null ? imgPath : authorityUri.toString());
            params.setImagePath(authorityUri == null ? imgPath : authorityUri.toString());
            params.setImageArray(new String[]{authorityUri == null ? imgPath : authorityUri.toString()});
            params.setVideoPathArray(new String[]{authorityUri == null ? imgPath : authorityUri.toString()});
        }
        params.setShareType(Platform.SHARE_VIDEO);
        LogUtil.p("Douyin share videoPath = " + (authorityUri == null ? imgPath : authorityUri.toString()));
    }

    /**
     * Keeps the panel's hidden list and the caller's set in step, so the set size used by the
     * panel share matches what OnekeyShare actually hides.
     */
    public void hiddenPlatform(OnekeyShare share, Set<String> hiddenPlatformSet, String platform) {
        share.addHiddenPlatform(platform);
        hiddenPlatformSet.add(platform);
    }


    //得到是否显示分享按钮。
    public boolean isShowShareButton(SharePlatform platform) {
        // A null platform counts as shown. Otherwise the result is that platform's helper isEnable
        // value.
        boolean isShow = true;
        if (platform == null) {
            return true;
        }
        switch (platform) {
            case SinaWeibo:
                isShow = WeiboShare.getInstance().isEnable();
                break;
            case QQ:
                isShow = QQShare.getInstance().isEnable();
                break;
            case QQZone:
                isShow = QQZoneShare.getInstance().isEnable();
                break;
            case WechatFriend:
                isShow = WechatFriendShare.getInstance().isEnable();
                break;
            case WechatMoment:
                isShow = WechatMomentShare.getInstance().isEnable();
                break;
            case DouYin:
                isShow = DouyinShare.getInstance().isEnable();
                break;
            case XHS:
                isShow = XhsShare.getInstance().isEnable();
                break;
            case KUAISHOU:
                isShow = KuaishouShare.getInstance().isEnable();
                break;
            case TapTap:
                isShow = TapTapShare.getInstance().isEnable();
            default:
                break;
        }
        return isShow;
    }


    //微博分享结果回调，在Activity的onActivityResult中调用此方法
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the Weibo helper receives the result; the host Activity must forward its own
        // onActivityResult here.
        WeiboShare.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    /**
     * 网页分享参数设置
     */
    private void handleWebParam(Platform.ShareParams params, Platform platform,
                                String shareText, String shareTitle, String imgPath, String imgUrl, String webUrl) {
        // The SinaWeibo branch sets nothing of its own, so Weibo gets only the common title, text
        // and image. QQ gets the link as titleUrl, QZone also gets site and siteUrl, and both
        // Wechat platforms get it as url. A local imgPath takes priority over imgUrl, and if both
        // are empty no image is set.
        if (SinaWeibo.NAME.equals(platform.getName())) {
        } else if (QQ.NAME.equals(platform.getName())) {
            //点击分享消息的跳转Url.
            params.setTitleUrl(webUrl);
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitleUrl(webUrl);
            params.setSite(shareTitle);
            params.setSiteUrl(webUrl);
        } else if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
            params.setUrl(webUrl);
        }
        params.setTitle(shareTitle);
        params.setText(shareText);

        if (!TextUtils.isEmpty(imgPath)) {
            params.setImagePath(imgPath); //本地图片
        } else if (!TextUtils.isEmpty(imgUrl)) {
            params.setImageUrl(imgUrl); //网络图片
        }
        params.setShareType(Platform.SHARE_WEBPAGE);
    }

    /**
     * 文本分享参数设置
     */
    private void handleTextParam(Platform.ShareParams params, Platform platform,
                                 String shareText, String shareTitle, String webUrl) {
        // SinaWeibo and QQ get only the text, QZone gets title, link and site fields, and the
        // Wechat platforms get a title; every platform ends with SHARE_TEXT.
        if (SinaWeibo.NAME.equals(platform.getName()) || QQ.NAME.equals(platform.getName())) {
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitle(shareTitle);
            //点击分享消息的跳转Url.
            params.setTitleUrl(webUrl);
            params.setSite(shareTitle);
            params.setSiteUrl(webUrl);
        } else if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
            params.setTitle(shareTitle);
        }
        params.setText(shareText);
        params.setShareType(Platform.SHARE_TEXT);
    }

    /**
     * 图片分享参数设置
     */
    private void handleImageParam(Platform.ShareParams params, Platform platform,
                                  String shareText, String shareTitle, String imgPath, String imgUrl, String webUrl, String carryTopic) {
        // QZone and the Wechat platforms get title and text, SinaWeibo only text, and QQ nothing
        // beyond the image. The Douyin branch works like handleVideoParam, except that it replaces
        // imgPath with the content URI string, so the setImagePath call below also gets the URI.
        if (SinaWeibo.NAME.equals(platform.getName())) {
            params.setText(shareText);
        } else if (QQ.NAME.equals(platform.getName())) {
        } else if (QZone.NAME.equals(platform.getName())) {
            params.setTitle(shareTitle);
            params.setText(shareText);
            params.setTitleUrl(webUrl);
            params.setSite(shareTitle);
            params.setSiteUrl(webUrl);
        } else if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
            params.setTitle(shareTitle);
            params.setText(shareText);
        } else if (Douyin.NAME.equals(platform.getName())) {
            String Douyin_PACKAGE_NAME = "com.ss.android.ugc.aweme";
            Activity activity = ContextBaseUtil.getInstance().getActivity();
            Uri mediaPathUri = null;
            if (DouyinShare.getInstance().isSupportContentShare()) {// 如果抖音版本支持直接的内容分享
                mediaPathUri = FileProvider.getUriForFile(activity, activity.getPackageName() + BTSHARE_FILE_PROVIDER_SUFFIX, new File(imgPath));
                activity.grantUriPermission(Douyin_PACKAGE_NAME, mediaPathUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imgPath = mediaPathUri.toString();
            }

            // 只分享一个话题
            String[] topics = null;
            params.setActivity(activity);
            if (TextUtils.isEmpty(carryTopic)) {
                topics = new String[]{};
                params.setHashtags(topics);
            } else {
                topics = new String[]{carryTopic};
                params.setHashtags(topics);
            }
            params.setImageArray(new String[]{mediaPathUri == null ? imgPath : mediaPathUri.toString()});
        }

        // For QQ with isQqBypassapproval true, the image is first copied under a new name and that
        // path is shared. If the copy throws, the error is logged and the original imgPath is
        // used. A local path still takes priority over imgUrl.
        if (!TextUtils.isEmpty(imgPath)) {
            try {
                if (Objects.equals(platform.getName(), QQ.NAME) && QQShare.getInstance().isQqBypassapproval()) {
                    // QQ（好友）分享之前，复制并重命名图片，使用新的图片路径分享。
                    imgPath = ShareUtil.copyAndRenameShareFile(imgPath);
                }
            } catch (Exception e) {
                LogUtil.e("九宫格 copyAndRenameShareFile error msg = " + e.getMessage());
            }
            params.setImagePath(imgPath);  //本地图片
        } else if (!TextUtils.isEmpty(imgUrl)) {
            params.setImageUrl(imgUrl);// 网络图片
        }
        params.setShareType(Platform.SHARE_IMAGE);
    }

    /**
     * 获取相应的页面分享的数据bean
     */
    public ThirdPartyLoginShareParams getShareSDKBean(String key) {
        // Thin instance wrapper around the static lookup by key in ThirdPartyLoginShareParams.
        return ThirdPartyLoginShareParams.getShareSDKBean(key);
    }
}
