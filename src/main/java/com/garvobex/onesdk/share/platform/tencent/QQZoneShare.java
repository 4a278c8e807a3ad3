/*
 * Shares images, web pages and text to QZone through ShareSDK, with a limit of 200 chars for the
 * title and 600 for the content. The singleton's constructor resolves the QZone platform and calls
 * isEnable, which sets bypassApproval when the config attribute "BypassApproval" is the string
 * "true". share uses that flag to choose between a plain installed-app check and ShareUtil's
 * client check, tracks the event, and dispatches by ShareType. Each helper validates its inputs,
 * reports failures through onError, builds a Platform.ShareParams, registers the listener on the
 * shared platform, calls share, and logs the params as JSON.
 */
package com.garvobex.onesdk.share.platform.tencent;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.garvobex.sdk.base.util.PackageUtil;
import com.google.gson.Gson;

public class QQZoneShare extends Share {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile QQZoneShare INSTANCE = null;
    /**
     * Set by isEnable(), which the constructor runs, and never reset to false.
     */
    public boolean bypassApproval = false;


    public static QQZoneShare getInstance() {
        if (INSTANCE == null) {
            synchronized (QQZoneShare.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQZoneShare();
                }
            }
        }
        return INSTANCE;
    }

    private QQZoneShare() {
        this.platform =  ShareSDK.getPlatform(QZone.NAME);
        // Called for its side effect on bypassApproval; the result is ignored, so the instance is
        // created even when the config is disabled.
        isEnable();
    }

    public void share(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, ShareManager.ShareType shareType, PlatformActionListener platformActionListener) {
        boolean isEnable;
        // In bypass mode only the platform and the app install are checked. Otherwise ShareUtil's
        // platform client check decides.
        if (bypassApproval) {
            // In bypass mode a null platform fails here rather than later at platform.getName.
            isEnable= platform != null && PackageUtil.isQQZoneClientInstalled();
        } else {
            isEnable=ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.QQZone);
        }

        if (!isEnable) {
            LogUtil.p("QQ client isn`t installed");

            if (platformActionListener != null) {
                // Reports -1 with the localized "share_qq_zone_not_install_tips" string, if a
                // listener exists.
                platformActionListener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_qq_zone_not_install_tips")));
            }

            return;
        }

        // The event is tracked for every type that passes the availability check, including VIDEO,
        // which is then rejected.
        ShareUtil.trackShareEvent(platform.getName());
        switch (shareType) {
            case PIC:
                shareImage(activity, content, title, imagePath, imageUrl, webUrl, platformActionListener);
                break;
            case WEB:
                shareWeb(activity, content, title, imagePath, imageUrl, webUrl, platformActionListener);
                break;
            case TEXT:
                shareText(activity, content, title, imagePath, imageUrl, webUrl, platformActionListener);
                break;
            case VIDEO:
                if (platformActionListener != null) {
                    platformActionListener.onError(platform, -204, ShareUtil.buildShareThrowable("qzone share type un support"));
                }
                break;
            // Any other ShareType value returns with no callback.
            default:
                break;
        }
    }

    /**
     * qqzone分享图片
     *
     * @param activity
     * @param content
     * @param title
     * @param imagePath
     * @param imageUrl
     * @param webUrl
     * @param platformActionListener
     */
    private void  shareImage(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, PlatformActionListener platformActionListener) {

        // Checks run in this order: an image source, the local file exists if a path is given,
        // title and content both non-empty, title at most 200 chars, content at most 600 chars.
        // Unlike QQ, an image share here requires both a title and content.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ Zone img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        if (!TextUtils.isEmpty(imagePath)) {
            if (!FileUtil.isFileExists(imagePath)) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
        }

        // Only title and content are tested here; webUrl is not needed for image shares.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ Zone img title or content or webUrl is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title or content or webUrl is null"));
            }
            return;
        } else {
            // A 200-char title passes and a 201-char title reports -201; content follows the same
            // rule at 600.
            if (title.length() > 200) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone img title.length > 200");
                    platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title.length > 200"));
                }
                return;
            }
            if (content.length() > 600) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone img content.length > 600");
                    platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img content.length > 600"));
                }
                return;
            }
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();

        // When the path is empty, imageUrl is set unconditionally; the first check guarantees it
        // is non-empty then.
        if (TextUtils.isEmpty(imagePath)) {
            shareParams.setImageUrl(imageUrl);
        } else {
            shareParams.setImagePath(imagePath);
        }
        // The title is sent as the share text. The content is validated but not placed in the
        // image params.
        shareParams.setText(title);
        shareParams.setShareType(Platform.SHARE_IMAGE);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);

        LogUtil.p("QQ Zone:" + new Gson().toJson(shareParams));
    }

    /**
     * qqzone分享网页
     *
     * @param activity
     * @param content
     * @param title
     * @param imagePath
     * @param imageUrl
     * @param webUrl
     * @param platformActionListener
     */
    private void  shareWeb(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, PlatformActionListener platformActionListener) {

        // Same image-source and file checks as shareImage. Web shares also require a non-empty
        // webUrl, so a missing webUrl reports -201.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ Zone img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        if (!TextUtils.isEmpty(imagePath)) {
            if (!FileUtil.isFileExists(imagePath)) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(webUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ Zone img title or content or webUrl is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title or content or webUrl is null"));
            }
            return;
        } else {
            if (title.length() > 200) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone img title.length > 200");
                    platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title.length > 200"));
                }
                return;
            }
            if (content.length() > 600) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone img content.length > 600");
                    platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img content.length > 600"));
                }
                return;
            }
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setTitleUrl(webUrl); // 标题的超链接
        shareParams.setText(content);
        // The title doubles as the site name and webUrl doubles as the site link, alongside the
        // title link set above.
        shareParams.setSite(title);
        shareParams.setSiteUrl(webUrl);
        // A non-empty path was already confirmed to exist above, so it is passed without another
        // check.
        if (!TextUtils.isEmpty(imagePath)) {
            shareParams.setImagePath(imagePath);
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                shareParams.setImageUrl(imageUrl);
            }
        }
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);

        LogUtil.p("QQ Zone:" + new Gson().toJson(shareParams));
    }

    /**
     * qqzone分享文字
     *
     * @param activity
     * @param content
     * @param title
     * @param imagePath
     * @param imageUrl
     * @param webUrl
     * @param platformActionListener
     */
    private void  shareText(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, PlatformActionListener platformActionListener) {
        // Text shares need no image. webUrl is not checked, so an empty or null webUrl is passed
        // through as the title and site link.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ Zone text title or content or webUrl is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("text title or content or webUrl is null"));
            }
            return;
        } else {
            if (title.length() > 200) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone text title.length > 200");
                    platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("text title.length > 200"));
                }
                return;
            }
            if (content.length() > 600) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ Zone text content.length > 600");
                    platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("text content.length > 600"));
                }
                return;
            }
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setTitleUrl(webUrl); // 标题的超链接
        shareParams.setText(content);
        shareParams.setSite(title);
        shareParams.setSiteUrl(webUrl);
        // SHARE_TEXT is sent with the title, content and links only; no image fields are set.
        shareParams.setShareType(Platform.SHARE_TEXT);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);

        LogUtil.p("QQ Zone:" + new Gson().toJson(shareParams));
    }

    @Override
    public boolean isEnable() {

        // Reads the "QZone" share config, which must not be null. An empty label name returns
        // false before BypassApproval is read.
        ThirdPartyLoginShareParams shareSDKBean = ShareManager.getInstance().getShareSDKBean("QZone");
        if(TextUtils.isEmpty(shareSDKBean.getLabelName())){
            return false;
        }
        Object qqZoneParam = shareSDKBean.getAttributeMap().get("BypassApproval");
        // The flag is set before the platform null check, so it can become true even when isEnable
        // then returns false.
        if ("true".equals(qqZoneParam)){
            bypassApproval = true;
        }
        if(platform == null){
            LogUtil.p("qqzone share platform = null");
            return  false;
        }
        return true;
    }


}
