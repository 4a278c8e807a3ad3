/*
 * Wraps the CrashSight crash reporting library behind static helpers. A static block probes for
 * the CrashReport class; init reads the enable, debug, multi-signal, server URL and app id
 * settings from manifest meta-data, starts reporting once and attaches device and SDK user data.
 * The isInit flag is the shared state: most public methods check it and return early or return
 * false until init has fully succeeded, so init must run before reports, user ids, scene tags, log
 * messages or test crashes take effect. The callback built in registerUserStrategy adds crash
 * fields and attachment text to each crash report.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.sdk.base.util.ConvertUtils;
import com.uqm.crashsight.core.api.crash.UQMCrash;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.util.HashMap;
import java.util.Map;

public class CrashSightUtil {

    public static final String KEY_CRASHSIGHT_ENABLE = "bt_crashsight_enable";
    public static final String KEY_CRASHSIGHT_APPID = "CRASHSIGHT_APPID";
    public static final String KEY_CRASHSIGHT_SERVER_URL = "crashSightServerUrl";
    public static final String KEY_CRASHSIGHT_MULTISIGNAL = "crashsight_multisignal_enable";
    public static final String KEY_CRASHSIGHT_DEBUGGABLE = "crashsight_debuggable";


    private static final String CRASHSIGHT_CLASS = "com.uqm.crashsight.crashreport.CrashReport";
    /**
     * Set only at the end of a successful init and never cleared, so later init calls do nothing.
     */
    private static boolean isInit = false;
    /**
     * Non-null only when the static block found CrashReport by name; init treats null as "library
     * absent" and bails out.
     */
    private static Class<?> crashSightClass = null;

    public static void init(Context context) {
        if (isInit) {
            return;
        }
        if (crashSightClass == null) {
            LogUtil.w("没有依赖CrashSight jar包，不初始化CrashSight");
            return;
        }

        boolean isEnable = ManifestUtil.getBooleanMetaData(context, KEY_CRASHSIGHT_ENABLE);
        boolean isMultiSignal = ManifestUtil.getBooleanMetaData(context, KEY_CRASHSIGHT_MULTISIGNAL);
        boolean isManifestDebuggable = ManifestUtil.getBooleanMetaData(context, KEY_CRASHSIGHT_DEBUGGABLE);
        // When the manifest does not enable CrashSight, isInit stays false and every gated method
        // remains a no-op.
        if (!isEnable) {
            LogUtil.p("Cannot upload the log info to CrashSight");
            return;
        }
        String serverUrl = ManifestUtil.getMetaData(context, KEY_CRASHSIGHT_SERVER_URL);
        String appId = ManifestUtil.getMetaData(context, KEY_CRASHSIGHT_APPID);
        boolean debuggable;
        // Debug mode is on if either the runtime log flag or the manifest debuggable flag is set.
        if (DebugUtil.getInstance().isLogFlag() || isManifestDebuggable) {
            debuggable = true;
        } else {
            debuggable = false;
        }
        LogUtil.p("Crashsight init serverUrl=" + serverUrl + "appId=" + appId
                + ", debuggable=" + debuggable + ", manifestDebuggable = " + isManifestDebuggable);
        CrashReport.setServerUrl(serverUrl);
        CrashReport.initCrashReport(context, appId, debuggable, registerUserStrategy(context));

        // 打开多信号捕获
        if (isMultiSignal) {
            // Multi-signal capture is switched on only when the manifest asks for it.
            CrashReport.setCatchMultiSignal(true);
        }

        CrashReport.putUserData(context, "sdk_uuid", DeviceCodeUtil.getUuid(context));
        CrashReport.putUserData(context, "sdk_track_id", DeviceCodeUtil.getTraceId());
        // Device uuid, trace id and SDK version are attached as user data, with "3.x" passed as
        // the version fallback.
        CrashReport.putUserData(context, "sdk_version", ManifestUtil.getMetaData(context, "bt_frame_sdk_version", "3.x"));
        // Set last, so an exception in any earlier step leaves isInit false.
        isInit = true;

    }

    public static boolean postCatchedException(String str) {
        // The new Throwable captures the stack at this call, so the report shows where the message
        // was posted from.
        Throwable throwable = new Throwable(str);
        return postCatchedException(throwable);
    }

    public static boolean postCatchedException(Throwable throwable) {
        // Returns false when not initialized or when the throwable is null; returns true even if
        // the library call throws, because that exception is only logged.
        if (isInit) {
            if (throwable == null) {
                LogUtil.w("throwable is = null");
                return false;
            }
            try {
                CrashReport.postCatchedException(throwable);
            } catch (Exception e) {
                LogUtil.w("上报异常失败", e);
            }
            return true;
        }
        return false;
    }

    public static boolean postCustomLogException(int errorType, String eventName, String message, String errorStack) {
        if (!isInit) {
            LogUtil.w("crashsight statu: false");
            return false;
        }
        LogUtil.w("crashsight postCustomException : " + eventName + "message :" + message + "errorStack :" + errorStack);
        CrashReport.postException(errorType, eventName, message, errorStack, null);
        return true;
    }

    /**
     * 设置游戏角色信息
     * @param userId 游戏角色id
     */
    public static void setUserId(String userId) {
        if (!isInit) {
            return;
        }
        LogUtil.p("setUserId = " + userId);
        CrashReport.setUserId(userId);
    }

    /**
     * Empty method: the int tag is ignored, and only the String overload forwards tags to the
     * library.
     */
    @Deprecated
    public static void setUserSceneTag(int userSceneTag) {
    }

    public static void setUserSceneTag(String userSceneTag, boolean isReportNow) {
        if (!isInit) {
            return;
        }
        LogUtil.p("Crashsight setUserSceneTag = " + userSceneTag + ", upload = " + isReportNow);
        CrashReport.setUserSceneTagStr(userSceneTag, isReportNow);
    }

    static {
        // Runs once at class load; on ClassNotFoundException the warning is logged and
        // crashSightClass stays null.
        try {
            crashSightClass = Class.forName(CRASHSIGHT_CLASS);
        } catch (ClassNotFoundException e) {
            LogUtil.w("this is not crashSight here!", e);
        }
    }

    /**
     * Builds the strategy handed to initCrashReport; its callback runs when the library handles a
     * crash.
     */
    private static CrashReport.UserStrategy registerUserStrategy(Context context) {
        // 初始化APP crash日志上报策略
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int errorType, String eventName, String message, String errorStack) {
                // If the parent callback returns no map, a new one is filled with crash type,
                // event name, message and stack; otherwise the parent's map is reused and only
                // extraData may be added.
                Map<String, String> result = super.onCrashHandleStart(errorType, eventName, message, errorStack);

                if (result == null) {
                    result = new HashMap<>();
                    result.put("crashType", errorType + "");
                    result.put("errorType", eventName);
                    result.put("errorMessage", message);
                    result.put("errorStack", errorStack);
                }

                // 上报SDK侧附加信息，比如一些自定义的日志记录
                String attachmentMessageForException = null;
                try {
                    // Any exception while fetching the attachment text is logged and ignored, so
                    // the crash report is still returned.
                    attachmentMessageForException = UQMCrash.attachmentMessageForException(errorType);
                } catch (Exception e) {
                    LogUtil.p("UQMCrash.attachmentMessageForException(" + errorType + ") exception :" + e.getMessage());
                }

                // extraData is added only when the attachment text is non-empty.
                if (!TextUtils.isEmpty(attachmentMessageForException)) {
                    result.put("extraData", attachmentMessageForException);
                }

                LogUtil.p("onCrashHandleStart :" + ConvertUtils.map2json(result));
                return result;
            }

            public byte[] onCrashHandleStart2GetExtraDatas(int errorType, String eventName, String message, String errorStack) {
                // Returns an empty byte array, so no binary extra data is attached.
                return "".getBytes();
            }
        });

        return strategy;
    }

    public static void crashSightLogMessage(int  level , String tag , String content) {
        if (!isInit) {
            return;
        }
        LogUtil.p("Crashsight crashSightLogMessage tag = " + tag + "content="+content);
        // Levels 1 to 4 map to error, warn, info and debug; any other level is logged locally but
        // not sent to CrashSight.
        switch (level) {
            case 1:
                CrashSightLog.e(tag , content);
                break;
            case 2:
                CrashSightLog.w(tag , content);
                break;
            case 3:
                CrashSightLog.i(tag , content);
                break;
            case 4:
                CrashSightLog.d(tag , content);
                break;
        }
    }

    /**
     * Each test method asks the library to raise the named kind of crash and does nothing before
     * init.
     */
    public static void testCrash() {
        if (!isInit) {
            return;
        }
        LogUtil.p("Crashsight postException java crash");
        CrashReport.testJavaCrash();
    }

    public static void testANR() {
        if(!isInit){
            return ;
        }
        LogUtil.p("Crashsight postException java ANR");
        CrashReport.testANRCrash();
    }

    public static void testNativeCrash() {
        if (!isInit) {
            return;
        }
        LogUtil.p("Crashsight postException native crash");
        CrashReport.testNativeCrash();
    }

    public static void testOomCrash() {
        if (!isInit) {
            return;
        }
        LogUtil.p("Crashsight postException oom Crash");
        CrashReport.testOomCrash();
    }

}
