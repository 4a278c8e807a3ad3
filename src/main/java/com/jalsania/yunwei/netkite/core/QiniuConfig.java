/*
 * Reads monitoring settings from string resources found by name in the app's own package, with a
 * static override for the server URL. Each getter resolves the id with getIdentifier and falls
 * back to null, 0 or false when the resource is missing. getHttpMonitorUrl joins the base URL and
 * request path into the upload address.
 */
package com.jalsania.yunwei.netkite.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * 七牛配置
 */
public class QiniuConfig {
    private static final String URL = "qiniu_url_new";
    private static final String REQUEST_PATH = "qiniu_request_path";
    private static final String LOG_TAG_NAME = "qiuniu_log_tag_name";
    private static final String LOG_STACK_TRACE = "qiniu_log_stack_trace";
    private static final String LOG_STACK_TRACE_FLAG = "true";
    private static final String LOG_LEVEL = "qiniu_log_level";

    /**
     * Set through setQiniuUrl; a non-empty value takes precedence over the resource.
     */
    private static String mQiniuUrl;

    public QiniuConfig() {
    }

    /**
     * 获取资源id
     *
     * @param context
     * @param str
     * @return
     */
    private static int getStringId(Context context, String str) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, which each getter catches.
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }

    public static void setQiniuUrl(String url) {
        mQiniuUrl = url;
    }

    /**
     * 获取七牛云服务器的地址
     *
     * @param context
     * @return
     */
    public static String getQiniuUrl(Context context) {
        if (!TextUtils.isEmpty(mQiniuUrl)) {
            return mQiniuUrl;
        } else {
            try {
                return context.getResources().getString(getStringId(context, URL));
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }

    /**
     * 获取接口路径
     *
     * @param context
     * @return
     */
    public static String getQiniuRequestPath(Context context) {
        try {
            return context.getResources().getString(getStringId(context, REQUEST_PATH));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * 获取TagName
     *
     * @param context
     * @return
     */
    public static String getLogTagName(Context context) {
        try {
            return context.getResources().getString(getStringId(context, LOG_TAG_NAME));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }


    public static String getHttpMonitorUrl(Context context) {
        // String concatenation turns a null part into the text "null", so the result is never
        // null; for example, a missing URL with path "/" gives "null/". Callers check it with
        // StringUtil.isUrl before use.
        return getQiniuUrl(context) + getQiniuRequestPath(context);
    }

    /**
     * 获取LogLevel
     *
     * @param context
     * @return
     */
    public static int getLogLevel(Context context) {
        try {
            // The resource must hold a decimal integer such as "3"; a missing resource yields 0.
            return Integer.parseInt(context.getResources().getString(getStringId(context, LOG_LEVEL)));
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取LOG_STACK_TRACE
     *
     * @param context
     * @return
     */
    public static boolean getLogStackTrace(Context context) {
        try {
            // Only the exact, case-sensitive text "true" enables stack traces; any other value or
            // a missing resource gives false.
            return LOG_STACK_TRACE_FLAG.equals(context.getResources().getString(getStringId
                    (context, LOG_STACK_TRACE)));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the app's versionName, or "unknownVersion" if the package lookup fails.
     */
    public static  String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknownVersion";
    }
}
