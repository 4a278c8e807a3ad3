/*
 * Shares images and web pages to QQ through ShareSDK. Inputs are validated locally before a
 * Platform.ShareParams is handed to the platform. The singleton's constructor resolves the QQ
 * platform and, only when isEnable passes, reads the "BypassApproval" config attribute into a
 * static flag; that flag makes image shares copy and rename the local file first. share checks the
 * QQ client through ShareUtil, records a tracking event, then dispatches by ShareType to a private
 * helper. Validation failures go straight to onError, while share results come from ShareSDK
 * through the listener registered on the platform just before platform.share.
 */
package com.garvobex.onesdk.share.platform.tencent;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

public class QQShare extends Share {
    private static volatile QQShare INSTANCE = null;
    /**
     * Static and set only in the constructor, only ever to true. It is read by shareImage and
     * isQqBypassapproval.
     */
    private static boolean QQ_BYPASSAPPROVAL = false;

    public static QQShare getInstance() {
        if (INSTANCE == null) {
            synchronized (QQShare.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQShare();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain a QQShare.
     */
    private QQShare() {
        this.platform = ShareSDK.getPlatform(QQ.NAME);
        // When the share config is disabled, the function returns before reading BypassApproval,
        // so the flag stays false.
        if (!isEnable()) {
            LogUtil.p("QQShare不可用");
            return;
        }
        ThirdPartyLoginShareParams shareSDKBean = ShareManager.getInstance().getShareSDKBean("QQ");
        Object QQInfo = shareSDKBean.getAttributeMap().get("BypassApproval");
        // The comparison uses equals against the String "true", so a Boolean true or "TRUE" leaves
        // the flag false.
        if ("true".equals(QQInfo)) {
            QQ_BYPASSAPPROVAL = true;
        }
    }

    public void share(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, ShareManager.ShareType shareType, PlatformActionListener platformActionListener) {
        // The client check comes before all input validation. On failure it reports -1 with the
        // localized "share_qq_not_install_tips" string, if a listener exists.
        if (!ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.QQ)) {
            LogUtil.p("QQ client isn`t installed");

            if (platformActionListener != null) {
                platformActionListener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_qq_not_install_tips")));
            }

            return;
        }
        // The event is tracked for every type once the client check passes, including TEXT and
        // VIDEO, which are then rejected.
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
                    platformActionListener.onError(platform, -204, ShareUtil.buildShareThrowable("qq share type un support"));
                }
                break;
            // Any other ShareType value returns with no callback at all.
            default:
                break;
        }

    }

    /**
     * qq分享图片
     *
     * @param activity
     * @param content
     * @param title
     * @param imagePath
     * @param imageUrl
     * @param webUrl
     * @param platformActionListener
     */
    private void shareImage(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, PlatformActionListener platformActionListener){

        // Checks run in this order: an image source is present, the title is at most 30 chars, the
        // content is at most 40 chars. Each failure reports -201 and stops. A 31-char title fails
        // here even though shareImage never puts the title into the params.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        if (title != null && title.length() > 30) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share img title.length > 30");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title.length > 30"));
            }
            return;
        }

        if (content != null && content.length() > 40) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share img content.length > 40");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img content.length > 40"));
            }
            return;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        // A local path takes precedence over imageUrl; the URL is used only when the path is
        // empty.
        if (!TextUtils.isEmpty(imagePath)) {
            // A path that is given but missing reports -203; it does not fall back to imageUrl.
            if (!FileUtil.isFileExists(imagePath)) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ share img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }

            // If the copy throws, the error is only logged. imagePath is reassigned only on
            // success, so the original path is shared instead.
            try {
                if (QQ_BYPASSAPPROVAL) {
                    imagePath = ShareUtil.copyAndRenameShareFile(imagePath);
                }
            } catch (Exception e) {
                LogUtil.e("QQShare copyAndRenameShareFile error msg = " + e.getMessage());
            }
            shareParams.setImagePath(imagePath);
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                shareParams.setImageUrl(imageUrl);
            }
        }
        // Only the image source and the type reach ShareSDK; the title and content checked above
        // are not sent.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        // The listener replaces whatever was set on the shared platform object, so the result of
        // this share goes to this caller's listener.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);

        // Logs the params as JSON after platform.share has been called.
        LogUtil.p("QQ share:" + new Gson().toJson(shareParams));
    }

    /**
     * qq分享网页
     *
     * @param activity
     * @param content
     * @param title
     * @param imagePath
     * @param imageUrl
     * @param webUrl
     * @param platformActionListener
     */
    private void shareWeb(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, PlatformActionListener platformActionListener){

        // Checks run in this order: an image source, a non-empty webUrl, title at most 30 chars,
        // content at most 40 chars. Each failure reports -201.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        if (TextUtils.isEmpty(webUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share web url is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web url is null"));
            }
            return;
        }

        if (title != null && title.length() > 30) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share img title.length > 30");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title.length > 30"));
            }
            return;
        }

        if (content != null && content.length() > 40) {
            if (platformActionListener != null) {
                LogUtil.p("QQ share img content.length > 40");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img content.length > 40"));
            }
            return;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setTitleUrl(webUrl); // 标题的超链接
        shareParams.setText(content);

        // Unlike shareImage, this path is never copied or renamed, even when the bypass flag is
        // set.
        if (!TextUtils.isEmpty(imagePath)) {
            if (!FileUtil.isFileExists(imagePath)) {
                if (platformActionListener != null) {
                    LogUtil.p("QQ share img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            shareParams.setImagePath(imagePath);
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                shareParams.setImageUrl(imageUrl);
            }
        }
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);

        LogUtil.p("QQ share:" + new Gson().toJson(shareParams));
    }

    /**
     * qq分享文字
     *
     * @param activity
     * @param content
     * @param title
     * @param imagePath
     * @param imageUrl
     * @param webUrl
     * @param platformActionListener
     */
    private void shareText(Activity activity, String content, String title, String imagePath, String imageUrl, String webUrl, PlatformActionListener platformActionListener){
        // Text shares always fail with -204 and nothing is passed to ShareSDK; with a null
        // listener the call does nothing.
        if (platformActionListener != null) {
            LogUtil.p("text share don`t support on QQ now");//unsupport this shareType
            platformActionListener.onError(platform, -204, ShareUtil.buildShareThrowable("text share don`t support on QQ now"));

        }
    }

    @Override
    public boolean isEnable() {
        // Requires a non-empty label name in the "QQ" share config, then a resolved platform. The
        // config object is dereferenced directly, so getShareSDKBean must return a non-null value.
        ThirdPartyLoginShareParams shareSDKBean = ShareManager.getInstance().getShareSDKBean("QQ");
        if(TextUtils.isEmpty(shareSDKBean.getLabelName())){
            return false;
        }

        if (platform == null) {
            LogUtil.p("qq share platform = null");
            return  false;
        }

        return true;
    }

    /**
     * Stays false until the constructor has run with an enabled config whose BypassApproval is
     * "true".
     */
    public boolean isQqBypassapproval() {
        return QQ_BYPASSAPPROVAL;
    }


}
