/*
 * Shares text, a single image or a web page to Sina Weibo through the Weibo SDK's share API, after
 * checking that the client app is installed and recording a share event. One lazily created
 * instance holds the ShareSDK Weibo platform object and the listener from the latest share call.
 * The Weibo SDK reports the outcome later in an activity result, so the host must forward that
 * result to onActivityResult, which turns it into calls on the stored listener. Images are checked
 * for presence, extension and size, and are handed to Weibo as a content Uri on newer Android
 * versions.
 */
package com.garvobex.onesdk.share.platform.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.entity.ThirdPartyLoginShareParams;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.garvobex.onesdk.weibo.core.WeiBoSdkHelper;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class WeiboShare extends Share {

    /**
     * Volatile is needed for the double-checked locking below, so that no thread sees a partly
     * constructed instance.
     */
    private volatile static WeiboShare instance;
    /**
     * Listener of the most recent share call, read later in onActivityResult; a second share
     * started before the first result arrives replaces the listener that receives that result.
     */
    private PlatformActionListener mListener;

    /**
     * The unlocked null check avoids locking on every call after creation, and the second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static WeiboShare getInstance() {
        if (instance == null) {
            synchronized (WeiboShare.class) {
                if (instance == null) {
                    instance = new WeiboShare();
                }
            }
        }
        return instance;
    }

    private WeiboShare() {
        // This platform object is the source argument of every listener callback and is what the
        // installed-client check inspects.
        this.platform = ShareSDK.getPlatform(SinaWeibo.NAME);
    }


    public void share(Activity activity, String content, String title, String resPath, String from, String url, ShareManager.ShareType type, PlatformActionListener listener) {
        // The listener is stored before any check so that the later result callbacks reach it.
        // Errors raised directly here are -1 when the client is missing and -204 for VIDEO, which
        // this class does not support.
        this.mListener = listener;
        if (!ShareUtil.isPlatformClientValid(this.platform, ShareManager.SharePlatform.SinaWeibo)) {
            LogUtil.p("Weibo client isn`t installed");
            if (listener != null) {
                listener.onError(this.platform, -1, new Throwable(ResourceUtils.getStringByName(activity, "share_weibo_not_install_tips")));
            }
            return;
        }
        ShareUtil.trackShareEvent(this.platform.getName());
        switch (type) {
            case TEXT:
                shareText(activity, content, title, resPath, from, url, listener);
                break;
            case PIC:
                // When the permission helper returns false, the share stops here and the listener
                // gets no callback.
                if (!ShareUtil.handleWeiBoShareAndroidM(activity)) {
                    LogUtil.p("handleWeiBoShareAndroidM return false 弹出权限说明");
                    return;
                }

                shareImage(activity, content, title, resPath, from, url, listener);
                break;
            case WEB:
                shareWeb(activity, content, title, resPath, from, url, listener);
                break;
            case VIDEO:
                if (listener != null) {
                    listener.onError(this.platform, -204, ShareUtil.buildShareThrowable("weibo share type un support"));
                }
                break;
        }
    }

    private void shareImage(final Activity activity, String content, String title, String resPath, String from, String url, PlatformActionListener listener) {
        // Rejects the image with code -3 unless validateImage passes, then shares exactly one
        // image, with the title and content as its title and description.
        if (!validateImage(resPath)) {
            if (listener != null) {
                listener.onError(platform, -3, new Throwable("img校验不通过"));
            }
            return;
        }

        // 检查并复制文件到正确的位置
        String newResPath=resPath;
        // A file that sits directly in the app's external files directory is used as is. Any other
        // file, including one in a subfolder, is copied with ShareUtil.copyAndRenameShareFile and
        // the copy is shared. If that directory is null or any step throws, the original path is
        // kept.
        try {
            File filesDir = activity.getExternalFilesDir(null);
            if (filesDir != null) {
                String filesDirPath = filesDir.getCanonicalPath(); // 使用规范化路径
                File sourceFile = new File(resPath);
                String resPathDir = sourceFile.getParent();

                if (resPathDir != null && resPathDir.equals(filesDirPath)) {
                    // 图片文件已经在files根目录，直接使用原始路径
                    LogUtil.p("WeiboShare shareImage: 图片已在files根目录，直接使用 path = " + resPath);
                } else {
                    // 图片文件不在files根目录，需要复制
                    LogUtil.p("WeiboShare shareImage: 图片不在files根目录，复制文件 from = " + resPath);
                    newResPath = ShareUtil.copyAndRenameShareFile(resPath);
                    LogUtil.p("WeiboShare shareImage: 复制后的路径 to = " + newResPath);
                }
            }
        } catch (Exception e) {
            LogUtil.e("WeiboShare shareImage 检查或复制文件出错: " + e.getMessage());
            // 如果检查失败，使用原始路径
        }

        WeiboMultiMessage message = new WeiboMultiMessage();
        // 图片多图对象处理
        MultiImageObject multiImageMessage = new MultiImageObject();
        ArrayList<Uri> uriList = new ArrayList<>();
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 以上
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(newResPath));
        } else {
            uri = Uri.fromFile(new File(newResPath));
        }

        uriList.add(uri);
        multiImageMessage.title=title;
        multiImageMessage.description=content;
        multiImageMessage.imageList = uriList;
        message.multiImageObject = multiImageMessage;
        // Returns once the message is handed to the Weibo SDK; success, error or cancel arrive
        // later through onActivityResult.
        doWbApiToShare(activity, message);


    }

    /**
     * Builds a WebpageObject with a random UUID as its identifier, the title and content, the url
     * as actionUrl and the content again as the default text. A thumbnail is attached only if
     * resPath passes validateImage.
     */
    private void shareWeb(Activity activity, String content, String title, String resPath, String from, String url, final PlatformActionListener listener) {
        //微博分享
        WeiboMultiMessage message = new WeiboMultiMessage();
        // 初始化一个 WebpageObject、WeiboMessage 对象
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = title;
        mediaObject.description = content;
        // 设置缩略图。
        if (!TextUtils.isEmpty(resPath) && validateImage(resPath)) {

            Bitmap bitmap = null;
            ByteArrayOutputStream output = null;
            try {
                // Any failure while decoding or compressing is caught and logged, and the page is
                // then shared without thumbnail data.
                bitmap = BitmapFactory.decodeFile(resPath);
                output = new ByteArrayOutputStream();
                // Re-encodes the image as JPEG at quality 85 whatever its source format, so a PNG
                // or GIF thumbnail is sent as JPEG bytes. The finally block closes the stream even
                // if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
                mediaObject.thumbData = output.toByteArray();
            } catch (Exception e) {
                LogUtil.w("微博分享处理图片异常",e);
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    LogUtil.w("关闭输出流异常",e);
                }
            }
        }


        mediaObject.actionUrl = url;
        mediaObject.defaultText = content;
        message.mediaObject = mediaObject;

        doWbApiToShare(activity, message);
    }

    private void shareText(Activity activity, String content, String title, String resPath, String from, String url, PlatformActionListener listener) {
        LogUtil.p("WeiboShare shareText title =  " + title + ", content = " + content);
        // Puts the title and content into a TextObject; no image or link is attached.
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.title = title;
        textObject.text = content;
        message.textObject = textObject;

        doWbApiToShare(activity, message);
    }

    private void doWbApiToShare(final Activity activity, final WeiboMultiMessage message) {
        // All three share builders end here, so every share result reaches the caller only through
        // onActivityResult.
        WeiBoSdkHelper.getInstance().getIwbapi().shareMessage(activity, message, true);
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult so the Weibo SDK can read the
        // returned intent. Does nothing if the Weibo API object was never created. Completion is
        // reported as code 0 with an empty map, an error as -1 with a Throwable that has no
        // message (details go only to the log), and a cancel as -2.
        if (WeiBoSdkHelper.getInstance().getIwbapi() == null) {
            return;
        }

        WeiBoSdkHelper.getInstance().getIwbapi().doResultIntent(data, new WbShareCallback() {
            @Override
            public void onComplete() {
                LogUtil.p("WeiboShare onComplete");
                if (mListener != null) {
                    mListener.onComplete(platform, 0, new HashMap<String, Object>());
                }
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.p("WeiboShare onError");
                if (uiError != null) {
                    LogUtil.p("WeiboShare onError code = " + uiError.errorCode + ", msg = " + uiError.errorMessage + ", detail = " + uiError.errorDetail);
                }
                if (mListener != null) {
                    mListener.onError(platform, -1, new Throwable());
                }
            }

            @Override
            public void onCancel() {
                LogUtil.p("WeiboShare onCancel");
                if (mListener != null) {
                    mListener.onCancel(platform, -2);
                }
            }
        });
    }

    /**
     * 分享有效性检查
     **/
    private boolean validateImage(String imgPath) {
        // Returns true only for a non-empty path to an existing file whose lowercased path
        // contains .jpg, .jpeg, .gif or .png and whose length is at most 1024 * 1024 = 1,048,576
        // bytes. For example, a 1,048,576-byte file passes and a 1,048,577-byte file fails.
        LogUtil.p("validateImage imgPath = " + imgPath);
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }

        if (!FileUtil.isFileExists(imgPath)) {
            LogUtil.p("validateImage false imgPath = " + imgPath);
            return false;
        }

        String imgFormat = imgPath.toLowerCase();
        // Extensions are matched by substring, not suffix: "a.png.bak" passes.
        if (!imgFormat.contains(".jpg") && !imgFormat.contains(".jpeg") && !imgFormat.contains(".gif") && !imgFormat.contains(".png")) {
            LogUtil.p("validateImage imgFormat false");
            return false;
        }

        File file = new File(imgPath);
        //分享图片需要不大于1m
        if (file.length() > 1024 * 1024) {
            LogUtil.p("validateImage file.length false");
            return false;
        }
        return true;
    }

    /**
     * isEnable 是否可用
     * <p>
     * true：可用,false:不可用
     **/
    @Override
    public boolean isEnable() {
        // Enabled only when the "SinaWeibo" share configuration has a non-empty label name and
        // ShareSDK returned a platform object. The label is checked first.
        ThirdPartyLoginShareParams thirdPartyLoginShareParams = ShareManager.getInstance().getShareSDKBean("SinaWeibo");
        if (TextUtils.isEmpty(thirdPartyLoginShareParams.getLabelName())) {
            return false;
        }

        if (platform == null) {
            LogUtil.p("weibo share platform = null");
            return false;
        }

        return true;
    }

}
