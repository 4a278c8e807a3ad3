/*
 * Works out how the current Activity was launched (notification, deep link, desktop launcher,
 * another app, or unknown) and records the launch Intent's action, categories, data URI parts,
 * extras and referrer in a flat result that can be written out as JSON. resolve is the only public
 * entry point: it gathers each field through a safe* wrapper that logs and returns null or an
 * empty string on any exception. resolveSource then computes one boolean per launch signal and
 * hands them all to LaunchSourceClassifier, which picks the Source. The deep link URL and the
 * external package are filled in only for their matching source.
 */
package com.garvobex.onesdk.frame.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * 应用启动来源与入口信息追踪工具类
 * 用于识别应用启动来源（通知/Deep Link/桌面图标/外部调起）以及启动 Intent 的详细字段。
 */
public class LaunchSourceTracker {

    private static final String TAG = "LaunchSourceTracker";

    /**
     * 预收录的桌面启动器白名单包名
     */
    private static final Set<String> DESKTOP_LAUNCHER_WHITELIST = new HashSet<>(Arrays.asList(
            // Stock / AOSP / Pixel
            "com.android.launcher",
            "com.android.launcher2",
            "com.android.launcher3",
            "com.google.android.apps.nexuslauncher",
            "com.google.android.launcher",
            "com.google.android.apps.launcher",
            // Xiaomi / Redmi / POCO
            "com.miui.home",
            "com.mi.android.globallauncher",
            // Huawei / Honor
            "com.huawei.android.launcher",
            "com.hihonor.android.launcher",
            "com.huawei.launcher",
            // OPPO / Realme / OnePlus (ColorOS family)
            "com.oppo.launcher",
            "com.coloros.launcher",
            "com.oneplus.launcher",
            "com.realme.launcher",
            "com.oplus.launcher",
            // vivo / iQOO
            "com.vivo.launcher",
            "com.bbk.launcher2",
            "com.iqoo.launcher",
            // Samsung
            "com.samsung.android.launcher",
            "com.sec.android.app.launcher",
            "com.sec.android.app.twlauncher",
            // Meizu
            "com.meizu.flyme.launcher",
            // ZTE
            "com.zte.mifavor.launcher",
            // Lenovo / Motorola / Nubia
            "com.lenovo.launcher",
            "com.zui.launcher",
            "com.motorola.launcher3",
            "com.nubia.launcher",
            // Smartisan
            "com.smartisanos.launcher",
            // Sony
            "com.sonyericsson.home",
            "com.sonymobile.home",
            // HTC
            "com.htc.launcher",
            // LG
            "com.lge.launcher2",
            "com.lge.launcher3",
            // Asus
            "com.asus.launcher",
            // Hisense / Coolpad / Gionee
            "com.hisense.launcher",
            "com.yulong.android.launcher3",
            "com.gionee.launcher",
            // 360
            "com.qihoo360.launcher",
            // Baidu / Tencent / Nova / Action / Microsoft (third-party)
            "com.baidu.launcher",
            "com.tencent.qlauncher",
            "com.teslacoilsw.launcher",
            "com.actionlauncher.playstore",
            "com.microsoft.launcher",
            // APUS and other third-party launchers
            "com.apusapps.launcher",
            "com.l.launcher",
            "com.tsf.shell",
            "com.gau.go.launcherex",
            "com.anddoes.launcher",
            "com.chrislacy.actionlauncher.pro",
            "ginlemon.flowerfree",
            "com.solo.launcher",
            "com.yandex.launcher",
            "com.ss.android.app.launcher",
            // Other com.android.launcher variants
            "com.android.launcher4",
            "com.android.launcher5",
            "com.android.launcher6",
            "com.android.launcher7",
            "com.android.launcher8",
            "com.android.launcher9"
    ));

    /**
     * 应用启动来源枚举
     */
    public enum Source {
        NOTIFICATION("notification"),
        DEEPLINK("deeplink"),
        DESKTOP("desktop"),
        EXTERNAL_APP("external_app"),
        UNKNOWN("unknown");

        /**
         * The lowercase value, not the constant name, is what toJSONObject writes under
         * launch_source.
         */
        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 启动来源解析结果
     */
    public static class LaunchSourceResult {
        /**
         * toJSONObject writes unknown when this is null, so the launch_source key is never empty.
         */
        public final Source source;
        /**
         * Filled only when the source is DEEPLINK and the intent carried a data URI; otherwise it
         * stays null and is written as an empty string.
         */
        public final String deeplinkUrl;
        /**
         * Filled only for EXTERNAL_APP, from LaunchSourcePackageResolver using the referrer, the
         * calling package and the calling activity's package.
         */
        public final String externalAppPackage;
        public final String intentAction;
        /**
         * Category names joined by commas without spaces, in the set's iteration order; empty when
         * the intent has none.
         */
        public final String intentCategories;
        public final String intentDataString;
        public final String intentScheme;
        public final String intentHost;
        public final String intentPath;
        /**
         * Text produced by LaunchSourceSanitizer.formatExtras from every bundle entry that could
         * be read.
         */
        public final String intentExtras;
        /**
         * Activity referrer as text; empty below API 22 or when the platform reports none.
         */
        public final String referrer;

        /**
         * Copies the builder's values as they are; any sanitizing has already happened in the
         * builder's setters.
         */
        LaunchSourceResult(Builder builder) {
            this.source = builder.source;
            this.deeplinkUrl = builder.deeplinkUrl;
            this.externalAppPackage = builder.externalAppPackage;
            this.intentAction = builder.intentAction;
            this.intentCategories = builder.intentCategories;
            this.intentDataString = builder.intentDataString;
            this.intentScheme = builder.intentScheme;
            this.intentHost = builder.intentHost;
            this.intentPath = builder.intentPath;
            this.intentExtras = builder.intentExtras;
            this.referrer = builder.referrer;
        }

        /**
         * Writes eleven keys, turning null strings into empty strings so readers always see the
         * same key set; if a put fails, the error is logged and the partly filled object is still
         * returned.
         */
        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("launch_source", source != null ? source.getValue() : Source.UNKNOWN.getValue());
                json.put("deeplink_url", wrapNull(deeplinkUrl));
                json.put("external_app_package", wrapNull(externalAppPackage));
                json.put("intent_action", wrapNull(intentAction));
                json.put("intent_categories", wrapNull(intentCategories));
                json.put("intent_data", wrapNull(intentDataString));
                json.put("intent_scheme", wrapNull(intentScheme));
                json.put("intent_host", wrapNull(intentHost));
                json.put("intent_path", wrapNull(intentPath));
                json.put("intent_extras", wrapNull(intentExtras));
                json.put("referrer", wrapNull(referrer));
            } catch (Exception e) {
                LogUtil.e("toJSONObject error", e);
            }
            return json;
        }

        private String wrapNull(String value) {
            return value != null ? value : "";
        }
    }

    /**
     * 静默调用 getIntent()，异常时返回 null
     */
    private static Intent safeGetIntent(Activity activity) {
        try {
            // A null activity gives null rather than an exception, and every later helper accepts
            // a null intent.
            return activity != null ? activity.getIntent() : null;
        } catch (Exception e) {
            LogUtil.w("safeGetIntent error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 静默获取 Intent Action
     */
    private static String safeGetAction(Intent intent) {
        try {
            // Returns null, not an empty string, so a missing action stays null for the builder
            // and for the detectors in resolveSource.
            return intent != null ? intent.getAction() : null;
        } catch (Exception e) {
            LogUtil.w("safeGetAction error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 静默获取 Intent Data
     */
    private static Uri safeGetData(Intent intent) {
        try {
            return intent != null ? intent.getData() : null;
        } catch (Exception e) {
            LogUtil.w("safeGetData error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 静默 Uri toString
     */
    private static String safeToString(Uri uri) {
        try {
            return uri != null ? uri.toString() : null;
        } catch (Exception e) {
            LogUtil.w("safeToString error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 静默获取 referrer 字符串，API < 22 或异常时返回空字符串
     */
    private static String safeGetReferrer(Activity activity) {
        try {
            // getReferrer exists only from API 22 (LOLLIPOP_MR1). On older devices, for a null
            // activity, or when no referrer is reported, the result is an empty string, so
            // isDesktopReferrer and the package resolver always get a non-null value.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Uri referrer = activity.getReferrer();
                return referrer != null ? referrer.toString() : "";
            }
        } catch (Exception e) {
            LogUtil.w("safeGetReferrer error: " + e.getMessage());
        }
        return "";
    }

    /**
     * 静默格式化 Intent categories
     */
    private static String safeFormatCategories(Intent intent) {
        try {
            // formatCategories itself returns an empty string for a null or empty set, so this
            // wrapper only adds exception handling.
            return intent != null ? formatCategories(intent.getCategories()) : "";
        } catch (Exception e) {
            LogUtil.w("safeFormatCategories error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 静默格式化 Intent extras
     */
    private static String safeFormatExtras(Intent intent) {
        try {
            return intent != null ? formatExtras(intent.getExtras()) : "";
        } catch (Exception e) {
            LogUtil.w("safeFormatExtras error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 静默解析启动来源，异常时返回 UNKNOWN
     */
    private static Source safeResolveSource(Intent intent, Uri data, String referrer) {
        try {
            // Isolating classification here means a failure in any detector costs only the source,
            // which becomes UNKNOWN; the intent fields already placed in the builder are kept.
            return resolveSource(intent, data, referrer);
        } catch (Exception e) {
            LogUtil.w("safeResolveSource error: " + e.getMessage());
            return Source.UNKNOWN;
        }
    }

    /**
     * 静默解析外部应用包名，异常时返回空字符串
     */
    private static String safeResolveExternalPackage(Activity activity, String referrer) {
        try {
            // A failure here leaves externalAppPackage as an empty string while the rest of the
            // result, including source EXTERNAL_APP, is kept.
            return resolveExternalPackage(activity, referrer);
        } catch (Exception e) {
            LogUtil.w("safeResolveExternalPackage error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 解析启动来源
     */
    private static Source resolveSource(Intent intent, Uri data, String referrer) {
        // With no intent there is nothing to classify, so UNKNOWN is returned before any detector
        // runs.
        if (intent == null) {
            return Source.UNKNOWN;
        }

        String action = safeGetAction(intent);
        Bundle extras = null;
        // Reading extras can throw while the bundle is being unpacked; extras then stays null and
        // isNotificationIntent falls back to checking the action alone.
        try {
            extras = intent.getExtras();
        } catch (Exception e) {
            LogUtil.w("resolveSource getExtras error: " + e.getMessage());
        }

        // Every detector is evaluated here and all the results are passed together; the choice
        // among them when several are true is made in LaunchSourceClassifier.resolve.
        // hasLauncherCategory has no try/catch, so an exception from it propagates to
        // safeResolveSource, which turns it into UNKNOWN.
        return LaunchSourceClassifier.resolve(
            new LaunchSourceClassifier.Criteria.Builder()
                .intentAction(action)
                .hasLauncherCategory(hasLauncherCategory(intent))
                .referrer(referrer)
                .isNotificationIntent(isNotificationIntent(action, extras))
                .isDeeplinkIntent(isDeeplinkIntent(action, data))
                .isDesktopReferrer(isDesktopReferrer(referrer))
                .isExternalAppIntent(isExternalAppIntent(intent, data))
                .build()
        );
    }

    /**
     * 判断是否为通知调起
     * 收录极光通知、FCM、厂商推送等通知调起标识字段
     */
    private static boolean isNotificationIntent(String action, Bundle extras) {
        try {
            if (extras != null) {
                // 自定义标识
                if (extras.getBoolean("from_notification", false)
                        || extras.getBoolean("jpush_notification", false)) {
                    return true;
                }
                // 极光推送 (JPush) - 版本差异兼容
                if (extras.containsKey("notification_id")
                        || extras.containsKey("msg_id")
                        || extras.containsKey("JMessageExtra")
                        || extras.containsKey("cn.jpush.android.NOTIFICATION_ID")
                        || extras.containsKey("cn.jpush.android.MSG_ID")) {
                    return true;
                }
                // FCM / Google
                if (extras.containsKey("google.message_id")
                        || extras.containsKey("gcm.notification.message_id")) {
                    return true;
                }
                // 厂商推送（华为/小米/OPPO）
                if (extras.containsKey("miui.notify.id")
                        || extras.containsKey("oppo_push_notification_id")
                        || extras.containsKey("hw_notification_id")) {
                    return true;
                }
            }
            // Locale.ROOT keeps lowercasing independent of the device language; for example, an
            // action OPEN_NOTIFICATION becomes open_notification and matches.
            if (action != null && action.toLowerCase(Locale.ROOT).contains("notification")) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.w("isNotificationIntent error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 判断是否为 Deep Link 调起
     * 仅限 VIEW action：收录 tianti 开头的 scheme 协议和指定域名的 https web deeplink
     */
    private static boolean isDeeplinkIntent(String action, Uri data) {
        try {
            // Only ACTION_VIEW with a data URI can qualify; a MAIN launch carrying a URI is never
            // treated as a deep link.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String scheme = data.getScheme();
                // A URI with no scheme (for example a relative one) returns false here, which also
                // avoids calling startsWith on null.
                if (scheme == null) {
                    return false;
                }
                // tianti scheme 协议
                if (scheme.startsWith("tianti")) {
                    return true;
                }
                // web deeplink
                if ("https".equals(scheme)
                        && "resource.portal.example".equals(data.getHost())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.w("isDeeplinkIntent error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 检查是否包含 CATEGORY_LAUNCHER
     */
    private static boolean hasLauncherCategory(Intent intent) {
        if (intent == null) {
            return false;
        }
        // getCategories returns null when no category was added to the intent, which is why null
        // is checked before contains.
        Set<String> categories = intent.getCategories();
        return categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * 判断是否由桌面启动器调起
     * 通过白名单精确匹配 Referrer 包名
     */
    private static boolean isDesktopReferrer(String referrer) {
        try {
            // An empty referrer, including every pre-API-22 launch, is never treated as desktop.
            if (!TextUtils.isEmpty(referrer)) {
                // 提取 referrer 中的包名
                String host = LaunchSourcePackageResolver.extractReferrerPackage(referrer);
                if (DESKTOP_LAUNCHER_WHITELIST.contains(host)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.w("isDesktopReferrer error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 判断是否为外部应用跳转（作为兜底分支）
     */
    private static boolean isExternalAppIntent(Intent intent, Uri data) {
        // Three independent tests are tried in order, and the first match returns true: an
        // explicit target package that differs from the component's package; a VIEW intent whose
        // data isDeeplinkIntent rejects; or a VIEW intent with no data and no LAUNCHER category.
        if (intent == null) {
            return false;
        }
        try {
            String action = intent.getAction();
            // 目标包名与组件包名不一致
            String pkg = intent.getPackage();
            String componentPkg = "";
            try {
                componentPkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : "";
            } catch (Exception e) {
                LogUtil.w("isExternalAppIntent getComponent error: " + e.getMessage());
            }
            // Both values must be non-empty, so an intent that sets only a component, or only a
            // package, never triggers this test.
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(componentPkg) && !pkg.equals(componentPkg)) {
                return true;
            }
            // 非标准 Deep Link 的 VIEW action
            if (Intent.ACTION_VIEW.equals(action) && data != null && !isDeeplinkIntent(action, data)) {
                return true;
            }
            // VIEW action 且不含 LAUNCHER category
            Set<String> categories = null;
            try {
                categories = intent.getCategories();
            } catch (Exception e) {
                LogUtil.w("isExternalAppIntent getCategories error: " + e.getMessage());
            }
            // This point is reached for VIEW intents only when data is null or the data is a
            // recognized deep link. With data present, the block falls through to false whether or
            // not LAUNCHER is set.
            if (Intent.ACTION_VIEW.equals(action)) {
                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    return false; // 桌面图标启动
                }
                if (data == null) {
                    return true; // 有 action，但没有 data，不满足桌面图标条件
                }
            }
        } catch (Exception e) {
            LogUtil.w("isExternalAppIntent error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 提取外部应用包名
     */
    private static String resolveExternalPackage(Activity activity, String referrer) {
        // All three candidates are passed on, and the preference among them is left to
        // LaunchSourcePackageResolver.resolve.
        return LaunchSourcePackageResolver.resolve(
            referrer,
            safeGetCallingPackage(activity),
            safeGetCallingActivityPackage(activity)
        );
    }

    /**
     * 静默获取调用包名 (getCallingPackage)
     */
    private static String safeGetCallingPackage(Activity activity) {
        try {
            // getCallingPackage returns null when the activity was not started for a result, so
            // this can return null despite the empty-string fallback.
            return activity != null ? activity.getCallingPackage() : "";
        } catch (Exception e) {
            LogUtil.w("safeGetCallingPackage error: " + e.getMessage());
        }
        return "";
    }

    /**
     * 静默获取调用 Activity 包名 (getCallingActivity)
     */
    private static String safeGetCallingActivityPackage(Activity activity) {
        try {
            // Only the package of the calling component is kept; its class name is dropped.
            ComponentName cn = activity != null ? activity.getCallingActivity() : null;
            return cn != null ? cn.getPackageName() : "";
        } catch (Exception e) {
            LogUtil.w("safeGetCallingActivityPackage error: " + e.getMessage());
        }
        return "";
    }

    /**
     * 格式化 Intent Categories
     */
    private static String formatCategories(Set<String> categories) {
        // Example: a set holding LAUNCHER and DEFAULT becomes
        // android.intent.category.LAUNCHER,android.intent.category.DEFAULT, in whatever order the
        // set iterates.
        if (categories == null || categories.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (String category : categories) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(category);
            }
        } catch (Exception e) {
            // If iteration fails partway through, the categories appended so far are still
            // returned.
            LogUtil.w("formatCategories error: " + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * 格式化 Intent Extras
     */
    private static String formatExtras(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        List<LaunchSourceSanitizer.ExtraEntry> entries = new ArrayList<>();
        try {
            Set<String> keys = bundle.keySet();
            if (keys != null) {
                // bundle.get keeps each value's own type for the sanitizer to format. If reading a
                // key or value throws, the entries gathered so far are still formatted.
                for (String key : keys) {
                    Object value = bundle.get(key);
                    entries.add(new LaunchSourceSanitizer.ExtraEntry(key, value));
                }
            }
        } catch (Exception e) {
            LogUtil.w("formatExtras error: " + e.getMessage());
        }
        return LaunchSourceSanitizer.formatExtras(entries);
    }

    /**
     * 构建未捕获异常时的降级结果
     */
    private static LaunchSourceResult buildUnknownResult(Intent intent) {
        // Reads the intent directly instead of through the safe* wrappers, inside a single try
        // block, so a failure keeps whichever fields were set before it. Both calls in resolve
        // pass null, so those results carry only source UNKNOWN.
        Builder builder = new Builder()
                .source(Source.UNKNOWN);
        if (intent != null) {
            try {
                builder.intentAction(intent.getAction())
                        .intentCategories(formatCategories(intent.getCategories()))
                        .intentExtras(formatExtras(intent.getExtras()));

                Uri data = intent.getData();
                if (data != null) {
                    builder.intentDataString(data.toString())
                            .intentScheme(data.getScheme())
                            .intentHost(data.getHost())
                            .intentPath(data.getPath());
                }
            } catch (Exception e) {
                LogUtil.w("buildUnknownResult error: " + e.getMessage());
            }
        }
        return builder.build();
    }

    /**
     * Mutable staging object for LaunchSourceResult. Each string setter except intentExtras runs
     * its value through LaunchSourceSanitizer.sanitizeTrackValue as it is set, and calling a
     * setter twice keeps the last value.
     */
    private static class Builder {
        Source source;
        String deeplinkUrl;
        String externalAppPackage;
        String intentAction;
        String intentCategories;
        String intentDataString;
        String intentScheme;
        String intentHost;
        String intentPath;
        String intentExtras;
        String referrer;

        Builder source(Source source) {
            this.source = source;
            return this;
        }

        Builder deeplinkUrl(String deeplinkUrl) {
            this.deeplinkUrl = LaunchSourceSanitizer.sanitizeTrackValue(deeplinkUrl);
            return this;
        }

        Builder externalAppPackage(String externalAppPackage) {
            this.externalAppPackage = LaunchSourceSanitizer.sanitizeTrackValue(externalAppPackage);
            return this;
        }

        Builder intentAction(String intentAction) {
            this.intentAction = LaunchSourceSanitizer.sanitizeTrackValue(intentAction);
            return this;
        }

        Builder intentCategories(String intentCategories) {
            this.intentCategories = LaunchSourceSanitizer.sanitizeTrackValue(intentCategories);
            return this;
        }

        Builder intentDataString(String intentDataString) {
            this.intentDataString = LaunchSourceSanitizer.sanitizeTrackValue(intentDataString);
            return this;
        }

        Builder intentScheme(String intentScheme) {
            this.intentScheme = LaunchSourceSanitizer.sanitizeTrackValue(intentScheme);
            return this;
        }

        Builder intentHost(String intentHost) {
            this.intentHost = LaunchSourceSanitizer.sanitizeTrackValue(intentHost);
            return this;
        }

        Builder intentPath(String intentPath) {
            this.intentPath = LaunchSourceSanitizer.sanitizeTrackValue(intentPath);
            return this;
        }

        Builder intentExtras(String intentExtras) {
            // Stored unchanged; the string arriving here is already the output of
            // LaunchSourceSanitizer.formatExtras.
            this.intentExtras = intentExtras;
            return this;
        }

        Builder referrer(String referrer) {
            this.referrer = LaunchSourceSanitizer.sanitizeTrackValue(referrer);
            return this;
        }

        LaunchSourceResult build() {
            return new LaunchSourceResult(this);
        }
    }

    /**
     * 解析启动 Intent 并返回结果。
     *
     * @param activity 当前 Activity
     * @param intent   Activity.getIntent()（可为 null，此时内部自行调用 getIntent()）
     * @return 启动来源解析结果
     */
    public static LaunchSourceResult resolve(Activity activity, Intent intent) {
        try {
            // A null activity short-circuits to a result with only source UNKNOWN, even when an
            // intent was passed in.
            if (activity == null) {
                return buildUnknownResult(null);
            }
            // An intent supplied by the caller takes precedence; getIntent is used only when none
            // is given, and it may still yield null.
            if (intent == null) {
                intent = safeGetIntent(activity);
            }

            // The referrer is read once and reused for the stored field, for desktop detection and
            // for external package resolution, so all three see the same value.
            String referrer = safeGetReferrer(activity);

            Builder builder = new Builder();
            // Raw intent fields are collected before classification, so they are present in the
            // result even if classification fails.
            builder.intentAction(safeGetAction(intent));
            builder.intentCategories(safeFormatCategories(intent));
            builder.intentExtras(safeFormatExtras(intent));
            builder.referrer(referrer);

            Uri data = safeGetData(intent);
            if (data != null) {
                builder.intentDataString(safeToString(data));
                // For opaque URIs such as mailto:, the host and path come back null and are passed
                // on as null.
                builder.intentScheme(data.getScheme());
                builder.intentHost(data.getHost());
                builder.intentPath(data.getPath());
            }

            // 判断启动来源（带独立 try-catch）
            Source source = safeResolveSource(intent, data, referrer);
            // safeResolveSource never throws and always yields a non-null Source, so the
            // comparisons below are safe.
            builder.source(source);

            // deeplinkUrl repeats intentDataString, but it is set only for DEEPLINK with a
            // non-null URI, so this field alone marks deep link launches.
            if (source == Source.DEEPLINK && data != null) {
                builder.deeplinkUrl(safeToString(data));
            }

            // Package lookup runs only for EXTERNAL_APP; for every other source externalAppPackage
            // stays null and is written as an empty string.
            if (source == Source.EXTERNAL_APP) {
                builder.externalAppPackage(safeResolveExternalPackage(activity, referrer));
            }

            return builder.build();
        } catch (Exception e) {
            // Any exception that escapes the guarded steps discards the partly built fields and
            // returns a result carrying only source UNKNOWN.
            LogUtil.e("LaunchSourceTracker resolve unexpected error", e);
            return buildUnknownResult(null);
        }
    }
}
