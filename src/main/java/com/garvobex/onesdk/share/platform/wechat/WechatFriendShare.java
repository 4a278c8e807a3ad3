/*
 * Shares to WeChat friends through ShareSDK's Wechat platform, using one lazily created instance.
 * share first checks that the WeChat client is valid. It then records a share event, stores a
 * "SHARE" action in the sp_weixin preferences, and hands off to the image, web page or text
 * builder for the share type. Each builder checks its inputs in a fixed order and stops at the
 * first failure, passing a code and message to the listener. Otherwise it fills a ShareParams,
 * attaches the listener to the shared platform and starts the share. Video is refused with -204,
 * and an invalid client gives -1.
 */
package com.garvobex.onesdk.share.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

import java.io.File;

public class WechatFriendShare extends Share {
    /**
     * volatile is what lets the double-checked lock in getInstance hand other threads a fully
     * built object rather than a half-initialised one.
     */
    private static volatile WechatFriendShare instance=null;
    private WechatFriendShare(){
        // The inherited platform field is looked up once here and reused by every later share
        // call; isEnable treats a null result as disabled.
        platform=ShareSDK.getPlatform(Wechat.NAME);
    }
    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static WechatFriendShare getInstance(){
        if (instance==null){
            synchronized (WechatFriendShare.class){
                if (instance==null){
                    instance=new WechatFriendShare();
                }
            }
        }
        return instance;
    }

    /**
     * Results reach the caller only through the listener. With a null listener, every error below
     * is dropped without a log line, and the call returns with no sign of failure.
     */
    public void share(Activity activity, String content, String title, String imgPath, String imgUrl, String url, ShareManager.ShareType shareType, PlatformActionListener listener) {
        // 校验ShareSDK平台对应的客户端是否合法(校验微信是否安装)
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.WechatFriend)) {
            // 统计分享
            ShareUtil.trackShareEvent(platform.getName());
            // The action flag is written before any type or input check, so it is set even when a
            // builder later rejects the input.
            SharedPreferencesUtil.setString(activity, "sp_weixin", "sp_weixin_action", "SHARE");
            // Switching on an enum dereferences it, so a null shareType throws
            // NullPointerException here instead of reaching the listener.
            switch (shareType) {
                case PIC:
                    shareImage(activity, content, title, imgPath, imgUrl, url, listener);
                    break;
                case WEB:
                    shareWeb(activity, content, title, imgPath, imgUrl, url, listener);
                    break;
                case TEXT:
                    shareText(activity, content, title, imgPath, imgUrl, url, listener);
                    break;
                case VIDEO:
                    if (listener != null) {
                        listener.onError(platform, -204, ShareUtil.buildShareThrowable("wx friend share type un support"));
                    }
                    break;
            }
        } else {
            LogUtil.p("wechat client isn`t installed");
            if (listener != null) {
                // Only this branch uses code -1, with a localized message loaded by resource name
                // rather than a fixed English string.
                listener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_weixin_not_install_tips")));
            }
        }
    }

    /**
     * Checks run in this order: title, at least one image source, then existence and size of a
     * local file. When both imgPath and imgUrl are given, the path wins and the URL is ignored.
     * For example, imgPath "" with imgUrl set goes straight to setImageUrl with no file checks.
     */
    private void shareImage(Activity activity, String content, String title, String imgPath, String imgUrl, String url, PlatformActionListener platformActionListener){
        // 微信图片：标题不空 路径、链接至少一个存在 图片文件要在 且 大小小于 10M
        if (TextUtils.isEmpty(title)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Friend img title is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Friend img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imgPath)) {
            if (!FileUtil.isFileExists(imgPath)) {
                if (platformActionListener != null) {
                    LogUtil.p("wechat Friend img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }

            try {
                File imgFile = new File(imgPath);
                // 10485760 is 10 × 1024 × 1024 bytes. A file of exactly 10485760 bytes passes; one
                // of 10485761 is rejected with -201.
                if (imgFile.length() > 10485760L) {
                    if (platformActionListener != null) {
                        LogUtil.p("wechat Friend img size can`t bigger than 10MB");
                        platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img size can`t bigger than 10MB"));
                    }
                    return;
                }
            } catch (Exception e) {
                // If reading the length throws, the exception is only logged and the path is still
                // set and shared below.
                LogUtil.p("wechat Friend share img catch");
            }

            sp.setImagePath(imgPath);
        } else {
            sp.setImageUrl(imgUrl);
        }

        sp.setTitle(title);
        sp.setShareType(Platform.SHARE_IMAGE);
        // The platform object is shared by every call on this singleton, so setting the listener
        // here replaces whatever listener the previous share left attached.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
        // The params are logged as JSON after share has been started, so a serialization problem
        // here cannot stop the share.
        LogUtil.p("wechat Friend:" + new Gson().toJson(sp));
    }

    /**
     * Title, then url, then an image source are required, in that order. content is optional and
     * is passed as the text even when empty. Image handling follows the same path-over-URL and 10
     * MB rules as shareImage.
     */
    private void shareWeb(Activity activity, String content, String title, String imgPath, String imgUrl, String url, PlatformActionListener platformActionListener){
        // 微信网页：标题不空 链接不空 图片至少一个存在且 图片文件要在 且 大小小于 10M
        if (TextUtils.isEmpty(title)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Friend web title is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web title is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Friend web url is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web url is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("web img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web img path and url is both null"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imgPath)) {
            if (!FileUtil.isFileExists(imgPath)) {
                if (platformActionListener != null) {
                    LogUtil.p("img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            try {
                File imgFile = new File(imgPath);
                if (imgFile.length() > 10485760L) {
                    if (platformActionListener != null) {
                        LogUtil.p("img size can`t bigger than 10MB");
                        platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img size can`t bigger than 10MB"));
                    }
                    return;
                }
            } catch (Exception e) {
                LogUtil.p("wechat Friend share Web catch");
            }

            sp.setImagePath(imgPath);
        } else {
            sp.setImageUrl(imgUrl);
        }

        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
        LogUtil.p("wechat friend:" + new Gson().toJson(sp));
    }

    /**
     * Title and content must both be non-empty. The image and url arguments are accepted only to
     * match the other builders' signatures and are not used.
     */
    private void shareText(Activity activity, String content, String title, String imgPath, String imgUrl, String url, PlatformActionListener platformActionListener){
        // 微信文字：标题不空 内容不空
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Friend text title or content is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("text title or content is null"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_TEXT);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
        LogUtil.p("wechat Friend:" + new Gson().toJson(sp));
    }

    /**
     * Enabled only when the backend's Wechat config has a non-empty label name and the platform
     * lookup in the constructor succeeded. The config is checked first, so a missing label returns
     * false without logging.
     */
    @Override
    public boolean isEnable() {
        //没有在后台开启微信好友分享，禁用
        if (TextUtils.isEmpty(ShareManager.getInstance().getShareSDKBean(Wechat.NAME).getLabelName())){
            return false;
        }
        if (platform==null){
            LogUtil.p("wechat friend share platform = null");
            return false;
        }
        return true;
    }
}
