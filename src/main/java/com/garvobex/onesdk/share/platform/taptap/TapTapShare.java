/*
 * Shares one local image to TapTap through the TapTap SDK share builder, and reports the outcome
 * through a ShareSDK PlatformActionListener. getInstance lazily creates a shared instance with
 * double-checked locking. The constructor looks up the ShareSDK platform named "TapTap", which is
 * passed back in every callback. share needs a listener and an initialised TapTap helper, and only
 * the PIC type goes further: the file is exposed through a FileProvider Uri, read access is
 * granted to the TapTap package, and the builder's integer result is mapped onto onComplete or
 * onError.
 */
package com.garvobex.onesdk.share.platform.taptap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.platform.Share;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.garvobex.onesdk.taptap.core.TapTapHelper;
import com.taptap.sdk.share.TapTapShareBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TapTapShare extends Share {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TapTapShare INSTANCE = null;

    public static TapTapShare getInstance() {
        if (INSTANCE == null) {
            synchronized (TapTapShare.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TapTapShare();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The constructor is public, so callers can create instances outside getInstance, and each one
     * does its own platform lookup.
     */
    public TapTapShare() {
        this.platform = ShareSDK.getPlatform("TapTap");
    }

    public void share(Activity activity, String content, String title, String imagePath, String failUrl, String hashtagIds, String groupLabelId, ShareManager.ShareType shareType, PlatformActionListener platformActionListener) {
        // With no listener there is nowhere to report a result, so the call returns without
        // sharing.
        if (platformActionListener == null) return;
        if (!isEnable()) {
            LogUtil.p("TapTap share not support");
            // A share attempted before the TapTap helper is initialised fails here with -204.
            platformActionListener.onError(platform, -204, new Throwable("TapTap share not support"));
            return;
        }
        switch (shareType) {
            case PIC:
                if (!FileUtil.isFileExists(imagePath)) {
                    platformActionListener.onError(platform, -203, ShareUtil.buildShareThrowable("SHARE_IMG_NOT_EXIST"));
                    return;
                }
                // The authority is the app's package name plus ".btshare.fileProvider". It must
                // match a FileProvider declared for the app, otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".btshare.fileProvider", new File(imagePath));
                // Grants the receiving TapTap package read access to the content Uri; without this
                // grant it cannot open the image.
                activity.grantUriPermission("com.taptap", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                int code = new TapTapShareBuilder()
                        .addTitle(title)
                        .addContents(content)
                        .addHashtagIds(hashtagIds)
                        .addGroupLabelId(groupLabelId)
                        .addFailUrl(failUrl)
                        .addFooterImageUrls(uriList)
                        .build()
                        .share(activity);
                // Maps the builder's result: -1 becomes onError -1, 0 becomes onComplete with an
                // empty map, and any other value becomes onError -2. For example, a result of 3
                // reports -2.
                switch (code) {
                    case -1:
                        platformActionListener.onError(platform, -1, ShareUtil.buildShareThrowable("未安装 TapTap 应用"));
                        break;
                    case 0:
                        platformActionListener.onComplete(platform, 0, new HashMap<>());
                        break;
                    default:
                        platformActionListener.onError(platform, -2, ShareUtil.buildShareThrowable("TapTap 应用不支持"));
                        break;
                }
                break;
            case WEB:
            case TEXT:
            case VIDEO:
                // The switch has no default branch, so a null shareType throws
                // NullPointerException when the switch evaluates it.
                platformActionListener.onError(platform, -204, ShareUtil.buildShareThrowable("TapTap share type un support"));
                break;
        }
    }

    @Override
    public boolean isEnable() {
        // Enablement depends only on the TapTap helper's init state, not on whether the ShareSDK
        // platform lookup succeeded.
        return TapTapHelper.INSTANCE.isInit();
    }
}
