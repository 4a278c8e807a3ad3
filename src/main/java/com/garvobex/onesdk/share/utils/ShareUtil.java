/*
 * Static helpers for the share flow. They report a share to tracking only when a business class
 * can be loaded, and decide whether a platform's client app is usable by falling back to per-app
 * package checks. They also copy share images into the app's external files directory under a
 * fixed prefix plus a random UUID. cleanShareDir later deletes every top-level file whose name
 * starts with that prefix. On API 23 a dialog gates the Weibo share on storage permission.
 */
package com.garvobex.onesdk.share.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.FileUtil;
import com.garvobex.sdk.base.util.PackageUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareUtil {


    /**
     * Both copy methods build names from this prefix, a random UUID and ".jpg", and cleanShareDir
     * finds files by it, so changing it leaves earlier copies behind.
     */
    private static final String FILE_NAME_PREVIOUS = "sdk_share_file_";

    /**
     * Only logs the message and wraps it in a plain Throwable for the caller to return or pass on;
     * nothing is thrown here.
     */
    public static Throwable buildShareThrowable(String errorMsg) {
        LogUtil.d(errorMsg);
        return new Throwable(errorMsg);
    }


    /**
     * Tracking is skipped silently whenever the reflective lookup fails, so the event is sent only
     * when that business class is present on the classpath.
     */
    public static void trackShareEvent(String platform) {
        boolean isExit = true;
        Class<?> btSdkBusinessClass = null;
        try {
            // Class.forName also runs static initialisers, so a linkage or initialiser Error is
            // caught by the second catch and treated as absent.
            btSdkBusinessClass = Class.forName("com.garvobex.onesdk.frame.BtSdkBusiness");
        } catch (Exception e) {
            //no log
            isExit = false;
        } catch (Error e) {
            //no log
            isExit = false;
        }
        if (!isExit || btSdkBusinessClass == null) {
            //do nothing
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("platform", platform);
            // Goes through sensorsTrack, so the map passes the upload flag and key checks in
            // SaTrackManager.
            SaTrackManager.sensorsTrack("500264", map, true);
        }

    }


    /**
     * 检查平台客户端是否安装未安装或者平台分享没有启用，全部再次检测。
     */
    public static boolean isPlatformClientValid(Platform platform, ShareManager.SharePlatform sharePlatform) {
        // A null platform ends the check before any client test is made.
        if (platform == null) {
            LogUtil.p("platform = null, ShareSDK.xml enable = false, sharePlatform = " + sharePlatform);
            return false;
        }

        // The SDK's own answer wins when true; only a false answer falls back to the package check
        // for sharePlatform. Both Wechat targets use the Weixin check, and enum values with no
        // case keep false.
        boolean isClientValid = platform.isClientValid();
        if (!isClientValid) {
            switch (sharePlatform) {
                case SinaWeibo:
                    isClientValid = PackageUtil.isWeiboClientInstalled();
                    break;
                case QQ:
                    isClientValid = PackageUtil.isQQClientInstalled();
                    break;
                case QQZone:
                    isClientValid = PackageUtil.isQQZoneClientInstalled();
                    break;
                case WechatFriend:
                case WechatMoment:
                    isClientValid = PackageUtil.isWeixinClientInstalled();
                    break;
                case DouYin:
                    isClientValid = PackageUtil.isDouyinClientInstalled();
                    break;
                case XHS:
                    isClientValid = PackageUtil.isXhsClientInstalled();
                    break;
                case KUAISHOU:
                    isClientValid = PackageUtil.isKuaishouClientInstalled();
                    break;

            }
        }
        return isClientValid;
    }

    /**
     * 将分享图片复制为带唯一文件名的新文件。
     *
     * @param filePath 原文件路径
     * @return 新文件的路径
     */
    public static String copyAndRenameShareFile(String filePath) throws Exception {
        // Null or empty paths raise IllegalArgumentException and a missing file raises
        // FileNotFoundException, whereas copyFile2AppPath returns null for the same inputs.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("srcFile must not be null");
        }

        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            throw new FileNotFoundException("srcFile does not exist");
        }


        // The result has the form <external files dir>/sdk_share_file_<uuid>.jpg, and the
        // extension is ".jpg" whatever the source type.
        String absolutePath = ContextBaseUtil.getInstance().getApplicationContext().getExternalFilesDir(null).getCanonicalPath()
                + File.separator
                + FILE_NAME_PREVIOUS
                + UUID.randomUUID().toString()
                + ".jpg";
        FileUtil.copyFile(srcFile, new File(absolutePath));
        LogUtil.p("copyAndRenameShareFile : 创建唯一文件名文件 FileName = " + absolutePath);
        return absolutePath;
    }

    /**
     * 上传文件的临时文件，文件路径加入固定的前缀，便于清除文件。
     *
     * @param srcFile 原文件路径
     * @return 新文件的路径
     */
    public static String copyFile2AppPath(String srcFile) {
        // Same copy as copyAndRenameShareFile, but every failure is logged and returned as null,
        // and directories are also rejected through isFile.
        if (TextUtils.isEmpty(srcFile)) {
            LogUtil.p("srcFile must not be null");
            return null;
        }

        File sourceFile = new File(srcFile);
        if (!sourceFile.exists()) {
            LogUtil.p("srcFile does not exist");
            return null;
        }
        if (!sourceFile.isFile()) {
            LogUtil.p("srcFile does not isFile");
            return null;
        }

        try {
            String absolutePath = ContextBaseUtil.getInstance().getApplicationContext().getExternalFilesDir(null).getCanonicalPath()
                    + File.separator
                    + FILE_NAME_PREVIOUS
                    + UUID.randomUUID().toString()
                    + ".jpg";
            FileUtil.copyFile(sourceFile, new File(absolutePath));
            LogUtil.p("copyFile2AppPath : 创建唯一文件名文件 FileName = " + absolutePath);
            return absolutePath;

        } catch (IOException e) {
            // An IOException, such as one from getCanonicalPath, becomes a null return.
            LogUtil.p("copyFile2AppPath error msg = " + e.getMessage());
            return null;
        }
    }


    /**
     * 清除Share目录中带固定前缀的分享文件。
     */
    public static void cleanShareDir() throws IOException {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();

        File fileDir = context.getExternalFilesDir(null);
        // A null or missing directory means nothing to clean, so the method returns without
        // listing.
        if (fileDir == null || !fileDir.exists()) {
            LogUtil.p("ShareUtil cleanShareDir 目录不存在无需清理文件");
            return;
        }

        File[] files = fileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only direct children whose names start with the prefix are matched;
                // subdirectories are not searched.
                return name.startsWith(FILE_NAME_PREVIOUS);
            }
        });

        // listFiles returns null on an I/O error, which is handled the same as finding no files.
        if (files == null || files.length == 0) {
            LogUtil.p("ShareUtil cleanShareDir 没有需要清理的文件");
            return;
        }

        for (File file : files) {
            // A failed delete is logged as an error and the loop goes on, so one stuck file does
            // not block the rest.
            if (file.delete()) {
                LogUtil.p("ShareUtil cleanShareDir 清理文件成功 fileName = " + file.getName());
            } else {
                LogUtil.e("ShareUtil cleanShareDir 清理文件出错 fileName = " + file.getName());
            }
        }
    }

    /**
     * 处理安卓M权限,申请SD卡权限。
     */
    public static boolean handleWeiBoShareAndroidM(final Activity activity) {
        //安卓M需要动态申请存储空间权限来保证分享功能
        if (Build.VERSION.SDK_INT == 23) {
            // Only on API 23 without write-storage permission is the dialog shown; every other
            // level returns true with no check. Confirming hides the dialog and then starts the
            // permission request; cancelling only hides it.
            if (!PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                BtAlertDialog.showDialog(activity, "权限申请", activity.getString(ResourceUtil.getStringId(activity, "bt_share_androidm_permission_msg")), null, "取消", null, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BtAlertDialog.hideDialog();
                    }
                }, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BtAlertDialog.hideDialog();
                        PermissionHelperUtils.request(activity, 950, "STORAGE");
                    }
                }, true, true, null);
                // False tells the caller to stop this share at once, before the user answers;
                // nothing here resumes it after permission is granted.
                return false;
            }
        }
        return true;

    }
}
