/*
 * Shares to WeChat Moments through ShareSDK's WechatMoments platform, using one lazily created
 * instance. The flow matches the friend share: client check, share tracking, preference flag, then
 * dispatch by share type to builders that report the first bad input to the listener. When the
 * platform is enabled, the constructor also reads a BypassApproval attribute from the backend
 * config. A value of "true" sets a static flag that makes text shares fail with -204, leaving only
 * image and web shares. Local images here are checked for existence only.
 */
package com.garvobex.onesdk.share.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

public class WechatMomentShare extends Share {
    private static volatile WechatMomentShare instance=null;
    //true-不需要审核，只能图文分享 false-需要审核，支持文本+图文分享
    private static boolean WECHAT_MOMENTS_BYPASSAPPROVAL=false;

    private WechatMomentShare(){
        platform= ShareSDK.getPlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME);
        // isEnable depends on the platform just assigned and on the current backend config. If it
        // is false at this point, the bypass flag keeps its false value for good.
        if (!isEnable() ) {
            LogUtil.p("WechatMomentShare不可用");
            return;
        }
        //后台获取微信免审核的配置
        String value=ShareManager.getInstance().getShareSDKBean(WechatMoments.NAME).getAttributeMap().get("BypassApproval");
        if ("true".equals(value)){
            WECHAT_MOMENTS_BYPASSAPPROVAL=true;
        }
    }
    /**
     * Same double-checked locking as the friend share. The first call also runs the config read
     * above, so the config present at that moment decides the bypass flag.
     */
    public static WechatMomentShare getInstance(){
        if (instance==null){
            synchronized (WechatMomentShare.class){
                if (instance==null){
                    instance=new WechatMomentShare();
                }
            }
        }
        return instance;
    }

    /**
     * Errors reach the caller only through the listener, and a null shareType throws from the
     * switch before any builder runs.
     */
    public void share(Activity activity, String content, String title, String imgPath, String imgUrl, String url, ShareManager.ShareType shareType, PlatformActionListener listener) {
        // 校验ShareSDK平台对应的客户端是否合法(校验微信是否安装)
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.WechatMoment)) {
            // 统计分享
            ShareUtil.trackShareEvent(platform.getName());
            // The friend share writes this same key and value, so the stored flag does not tell
            // the two platforms apart.
            SharedPreferencesUtil.setString(activity, "sp_weixin", "sp_weixin_action", "SHARE");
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
                        listener.onError(platform, -204, ShareUtil.buildShareThrowable("wx moments share type un support"));
                    }
                    break;
            }
        } else {
            LogUtil.p("wechat client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_weixin_not_install_tips")));
            }
        }
    }

    /**
     * Title first, then an image source; a non-empty imgPath takes priority over imgUrl, and only
     * the file's existence is checked before it is shared.
     */
    private void shareImage(Activity activity, String content, String title, String imgPath, String imgUrl, String url, PlatformActionListener platformActionListener){
        // 微信图片：标题不空 路径、链接至少一个存在 图片文件要在
        if (TextUtils.isEmpty(title)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment img title is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img title is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imgPath)) {
            if (!FileUtil.isFileExists(imgPath)) {
                if (platformActionListener != null) {
                    LogUtil.p("wechat Moment img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }

            sp.setImagePath(imgPath);
        } else {
            sp.setImageUrl(imgUrl);
        }

        sp.setTitle(title);
        sp.setShareType(Platform.SHARE_IMAGE);
        // Each call replaces the listener on the shared platform object before starting the share.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
        LogUtil.p("wechat Moment:" + new Gson().toJson(sp));
    }

    /**
     * Required in order: title, url, then an image source. content is passed as text even when
     * empty, and a local image is only checked for existence.
     */
    private void shareWeb(Activity activity, String content, String title, String imgPath, String imgUrl, String url, PlatformActionListener platformActionListener){
        // 微信网页：标题不空 链接不空 图片至少一个存在且 图片文件要在
        if (TextUtils.isEmpty(title)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment web title is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web title is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment web url is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web url is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment web img path and url is both null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("web img path and url is both null"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imgPath)) {
            if (!FileUtil.isFileExists(imgPath)) {
                if (platformActionListener != null) {
                    LogUtil.p("wechat Moment web img path is not exist");
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("web img path is not exist"));
                }
                return;
            }
            sp.setImagePath(imgPath);
        } else {
            sp.setImageUrl(imgUrl);
        }

        sp.setTitle(title);
        sp.setUrl(url);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
        LogUtil.p("wechat Moment:" + new Gson().toJson(sp));
    }

    /**
     * The title and content check runs before the bypass check. So with the bypass flag on, an
     * empty title still yields -201 rather than -204.
     */
    private void shareText(Activity activity, String content, String title, String imgPath, String imgUrl, String url, PlatformActionListener platformActionListener){
        // 微信文字：标题不空 内容不空
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment text title or content is null");
                platformActionListener.onError(platform, -201, ShareUtil.buildShareThrowable("text title or content is null"));
            }
            return;
        }

        // When the backend's bypass flag is set, text shares are refused here after validation.
        if (WECHAT_MOMENTS_BYPASSAPPROVAL){
            if (platformActionListener != null) {
                LogUtil.p("wechat Moment text share don`t support on WeChat Moment");
                platformActionListener.onError(platform, -204, ShareUtil.buildShareThrowable("text share don`t support on WeChat Moment"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_TEXT);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
        LogUtil.p("wechat Moment:" + new Gson().toJson(sp));
    }

    /**
     * Reports the flag as read once at construction; later backend config changes do not alter it.
     */
    public boolean isWechatMomentsBypassapproval() {
        return WECHAT_MOMENTS_BYPASSAPPROVAL;
    }

    /**
     * Enabled only when the WechatMoments config has a non-empty label name and the platform was
     * found. The constructor calls this too, so it must not depend on any state set after the
     * platform assignment.
     */
    @Override
    public boolean isEnable() {
        //没有在后台开启分享，禁用
        if (TextUtils.isEmpty(ShareManager.getInstance().getShareSDKBean(WechatMoments.NAME).getLabelName())){
            return false;
        }
        if (platform==null){
            LogUtil.p("wechat Moment share platform = null");
            return false;
        }
        return true;
    }
}
