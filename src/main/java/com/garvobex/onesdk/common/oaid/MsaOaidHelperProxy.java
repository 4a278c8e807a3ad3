/*
 * Loads the device OAID through the MSA identifier SDK, which is reached only by reflection, and
 * records the SDK's support flags. loadOaid runs only when the listener interface class is on the
 * class path, the manifest meta-data says "2.0.0" and BtOaidProvider reports it is initialized.
 * loadOaid2_0_0 first obtains a PEM certificate: a SharedPreferences copy younger than 72 hours,
 * then a remote fetch waited on for up to 3 seconds, then a package-named asset file. It passes
 * that certificate to InitCert and then calls InitSdk with a dynamic-proxy listener. The proxy
 * hands the OAID to the caller's callback and stores the flags in public static fields, and every
 * outcome of loadOaid2_0_0 is posted as an InitOaidResultEvent.
 */
package com.garvobex.onesdk.common.oaid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.FileUtils;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.event.oaid.InitOaidResultEvent;
import com.garvobex.onesdk.event.oaid.MsaGetInfoResultEvent;
import com.garvobex.onesdk.event.oaid.StartInitOaidEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class MsaOaidHelperProxy {

    /**
     * Manifest meta-data key read by isOaid2_0_0; only the exact value "2.0.0" lets loading
     * proceed.
     */
    private static final String MANIFEST_OAID_VERSION_KEY = "bt_msa_version";

    //================= 2.0.0 变量名 ====================
    private static final String MSA_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String MSA_SDK_HELPER_INIT = "InitSdk";
    private static final String MSA_SDK_GET_OAID = "getOAID";
    private static final String MSA_SDK_IS_SUPPORT = "isSupported";
    private static final String MSA_SDK_IS_LIMITED = "isLimited";
    private static final String MSA_SDK_IS_SUPPORT_REQUEST_OAID_PERMISSION = "isSupportRequestOAIDPermission";
    /**
     * The dynamic proxy implements this listener interface, and isOaid2_0_0 requires the class to
     * be loadable.
     */
    private static final String MSA_1023_CALLBACK = "com.bun.miitmdid.interfaces.IIdentifierListener";

    // 远端拉取相关常量
    private static final long CERT_CACHE_EXPIRE_MS = 72 * 60 * 60 * 1000L; // 72小时
    /**
     * Bounds only the latch wait; the HTTP request is not cancelled, and a response arriving after
     * the timeout is neither returned nor cached.
     */
    private static final int CERT_FETCH_TIMEOUT_SECONDS = 3; // 拉取超时3秒



    /**
     * Set only by the proxy's onSupport handling, so all three flags read false until the SDK
     * reports and then keep the last reported values.
     */
    public static boolean isSupport;
    public static boolean isLimited;
    public static boolean isSupportRequestOaidPermission;

    /**
     * Called from inside the proxy's onSupport handling, on whatever thread the SDK uses, and only
     * when getOAID returns a String.
     */
    public interface MsaOaidCallback {
        void oaidOnResult(String oaid);
    }

    /**
     * 主入口：确保 BtOaidProvider 已初始化后，执行反射加载 OAID
     */
    public static int loadOaid(Context context, MsaOaidCallback oaidCallback) throws Exception {
        int init;
        // Results: UNKNOWN_OAID_VERSION when the version check fails, 0 when BtOaidProvider is not
        // initialized, otherwise the code from loadOaid2_0_0; the first two paths post no
        // InitOaidResultEvent.
        if (isOaid2_0_0(context)) {
            // 触发 OAID 初始化开始事件
            OnePluginBus.INSTANCE.post(new StartInitOaidEvent());
            // 确保 OAID 初始化已完成（BtOaidProvider 已初始化）
            if (BtOaidProvider.isInited()) {
                LogUtil.p("loadOaid oaid依赖版本是2.x.x");
                init = loadOaid2_0_0(context, oaidCallback);
            } else {
                // OAID 未初始化完成，返回初始化失败
                init = 0;
                LogUtil.p("loadOaid BtOaidProvider init failed");
            }
        } else {
            LogUtil.p("loadOaid oaid依赖版本不是2.0.0，跳过");
            init = ErrorCode.UNKNOWN_OAID_VERSION;
        }
        LogUtil.p("反射调用oaid result = " + init);
        return init;
    }

    /**
     * Throws if either SDK class is missing or any reflective lookup or call fails; the exception
     * reaches loadOaid's caller.
     */
    private static int loadOaid2_0_0(Context context, MsaOaidCallback oaidCallback) throws Exception {
        ClassLoader classLoader = context.getClassLoader();
        Class<?> callbackClass = Class.forName(MSA_1023_CALLBACK, true, classLoader);
        Class<?> mdidSdkHelper = Class.forName(MSA_SDK_HELPER, true, classLoader);
        // Must run before InitSdk, because the certificate is handed to the SDK through InitCert
        // first.
        String assetsPem = obtainCertWithFallback(context);
        if (TextUtils.isEmpty(assetsPem)) {
            LogUtil.p("loadOaid2_0_0 所有证书来源均失败");
            trackInitResult(ErrorCode.LOAD_PEM_EMPTY);
            return ErrorCode.LOAD_PEM_EMPTY;
        }

        // initCert returns false only for an empty PEM, which was already rejected above, so both
        // failures map to LOAD_PEM_EMPTY.
        if (!initCert(context, mdidSdkHelper, assetsPem)) {
            trackInitResult(ErrorCode.LOAD_PEM_EMPTY);
            return ErrorCode.LOAD_PEM_EMPTY;
        }

        // The parameter list must match exactly (Context, four booleans, the listener type) or
        // getDeclaredMethod throws NoSuchMethodException.
        Method initSdk = mdidSdkHelper
                .getDeclaredMethod(MSA_SDK_HELPER_INIT,
                        Context.class, boolean.class, boolean.class, boolean.class, boolean.class, callbackClass);

        Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{callbackClass}, new InvocationHandler() {

            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                LogUtil.p("获取OAID 动态代理invoke时机 currentTime = "+new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));
                // Only onSupport with at least one argument is handled; any other call is
                // forwarded by reflection to the handler object itself.
                if ("onSupport".equals(method.getName()) && null != objects && objects.length != 0) {
                    try {
                        for (Object idSupplier : objects) {
                            // Arguments are matched by exact runtime class name, so a supplier of
                            // any other class is ignored.
                            if (idSupplier.getClass().getName().equals("com.bun.miitmdid.pojo.IdSupplierImpl")) {
                                Class<?> clazz = idSupplier.getClass();
                                Method getOAID = clazz.getDeclaredMethod(MSA_SDK_GET_OAID);
                                LogUtil.p("代理 加载oaid invoke method");
                                Object invoke = getOAID.invoke(idSupplier);
                                LogUtil.p("代理 加载oaid invoke method 完成");
                                if (invoke instanceof String) {
                                    String oaid = (String) invoke;
                                    // The callback fires before the flags are read, so during it
                                    // the static flags may still hold values from an earlier
                                    // report.
                                    oaidCallback.oaidOnResult(oaid);
                                }
                                Method isSupportMethod = clazz.getDeclaredMethod(MSA_SDK_IS_SUPPORT);
                                Object isSupportResult = isSupportMethod.invoke(idSupplier);
                                if (isSupportResult instanceof Boolean) {
                                    isSupport = (Boolean) isSupportResult;
                                }
                                Method isLimitedMethod = clazz.getDeclaredMethod(MSA_SDK_IS_LIMITED);
                                Object isLimitedResult = isLimitedMethod.invoke(idSupplier);
                                if (isLimitedResult instanceof Boolean) {
                                    isLimited = (Boolean) isLimitedResult;
                                }
                                Method isSupportRequestOaidPermissionMethod = clazz.getDeclaredMethod(MSA_SDK_IS_SUPPORT_REQUEST_OAID_PERMISSION);
                                Object isSupportRequestOaidPermissionResult = isSupportRequestOaidPermissionMethod.invoke(idSupplier);
                                if (isSupportRequestOaidPermissionResult instanceof Boolean) {
                                    isSupportRequestOaidPermission = (Boolean) isSupportRequestOaidPermissionResult;
                                }
                                // Flags are sent as the strings "true" or "false", after all three
                                // lookups have run.
                                OnePluginBus.INSTANCE.post(new MsaGetInfoResultEvent(String.valueOf(isSupport), String.valueOf(isLimited), String.valueOf(isSupportRequestOaidPermission)));
                                LogUtil.p("Msa-sdk isSupport = " + isSupport +
                                        ", isLimited = " + isLimited +
                                        ", isSupportRequestOaidPermission = " + isSupportRequestOaidPermission);
                            }
                        }
                    } catch (Throwable e) {
                        // A failure at any step is swallowed: the callback may already have run,
                        // and flags after the failing step keep their earlier values.
                        LogUtil.w("获取OAID信息异常", e);
                    }
                    // Returning null is enough for the listener's void method.
                    return null;
                }
                return method.invoke(this, objects);
            }
        });
        LogUtil.p("oaid初始化方法");
        // Static method, hence the null receiver; the boolean arguments are passed through
        // unchanged to the SDK.
        Object init = initSdk.invoke(null, context, false, true, true, true, proxy);
        LogUtil.p("oaid初始化方法完成");
        // Any non-Integer result, including null, becomes INVOKE_OAID_METHOD_ERROR.
        if (init instanceof Integer) {
            Integer code = (Integer) init;
            trackInitResult(code);
            return code;
        }
        trackInitResult(ErrorCode.INVOKE_OAID_METHOD_ERROR);
        return ErrorCode.INVOKE_OAID_METHOD_ERROR;
    }

    // ========== 证书获取三级降级策略 ==========

    /**
     * 证书获取：三级降级策略
     * Level 1: SP缓存的远端PEM（未过期则使用）
     * Level 2: 远端拉取PEM（同步阻塞，最长3秒，异常不阻断）
     * Level 3: assets本地PEM（终极保底）
     *
     * @param context 应用上下文
     * @return PEM证书字符串，所有来源均失败则返回空字符串
     */
    private static String obtainCertWithFallback(Context context) {
        // Level 1: 尝试读取SP缓存的远端PEM
        String cachedPem = SharedPreferencesUtil.getString(
                context, "GAME_SP", "sp_msa_cert_pem"
        );
        long fetchTime = SharedPreferencesUtil.getLong(
                context, "GAME_SP", "sp_msa_cert_fetch_time"
        );
        // Example: fetched at time T, a call at T+71h uses the cache while one at T+73h does not;
        // a stored time of zero or below is treated as no cache.
        boolean cacheValid = !TextUtils.isEmpty(cachedPem)
                && fetchTime > 0
                && (System.currentTimeMillis() - fetchTime) < CERT_CACHE_EXPIRE_MS;

        if (cacheValid) {
            LogUtil.p("obtainCert Level1: 使用SP缓存的远端PEM");
            return cachedPem;
        }

        // Level 2: 尝试远端拉取PEM
        String remotePem = fetchCertFromRemote(context);
        // Only a non-empty remote result replaces the cache and resets its timestamp; the asset
        // certificate is never cached, so later calls retry the remote source.
        if (!TextUtils.isEmpty(remotePem)) {
            LogUtil.p("obtainCert Level2: 远端拉取PEM成功，缓存到SP");
            SharedPreferencesUtil.setString(
                    context, "GAME_SP", "sp_msa_cert_pem", remotePem
            );
            SharedPreferencesUtil.setLong(
                    context, "GAME_SP", "sp_msa_cert_fetch_time",
                    System.currentTimeMillis()
            );
            return remotePem;
        }

        // Level 3: 降级使用assets本地PEM
        LogUtil.p("obtainCert Level3: 降级使用assets本地PEM");
        try {
            // A missing asset file throws IOException here, which becomes an empty string and then
            // LOAD_PEM_EMPTY in the caller.
            return loadOaidCertFromAssets(context);
        } catch (IOException e) {
            LogUtil.w("obtainCert Level3: 加载assets PEM失败", e);
            return "";
        }
    }

    /**
     * 同步阻塞拉取远端PEM证书
     * <p>
     * 使用 CountDownLatch 实现同步等待，最长等待 {@link #CERT_FETCH_TIMEOUT_SECONDS} 秒。
     * 异常情况不阻断SDK初始化，降级使用assets本地证书。
     *
     * @param context 应用上下文
     * @return 远端PEM字符串，失败返回空字符串
     */
    private static String fetchCertFromRemote(Context context) {
        // Waiting on the latch would block the main thread for up to 3 seconds, so main-thread
        // calls fall through to the assets certificate unless the cache is still valid.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtil.w("fetchCertFromRemote 在主线程调用，跳过远端拉取");
            return "";
        }
        try {
            String url = HostUtil.getInstance().getMsaCertUrl();
            if (TextUtils.isEmpty(url)) {
                LogUtil.w("fetchCertFromRemote URL为空，跳过远端拉取");
                return "";
            }
            LogUtil.p("fetchCertFromRemote url = " + url);

            // Starts as "", so a failure or a timeout both return an empty string; only onResponse
            // sets a value.
            final AtomicReference<String> result = new AtomicReference<>("");
            final CountDownLatch latch = new CountDownLatch(1);

            OkHttpUtil.getInstance().getRawTextAsync(url, new OkHttpCallBack<String>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LogUtil.w("fetchCertFromRemote 失败, code=" + errorCode + ", msg=" + errorMsg);
                    latch.countDown();
                }

                @Override
                public void onResponse(String response) {
                    result.set(response);
                    latch.countDown();
                }
            });

            // Returns false on timeout; the result is read afterwards in either case, so a
            // response that lands just in time is still used.
            boolean completed = latch.await(CERT_FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!completed) {
                LogUtil.w("fetchCertFromRemote 拉取超时(" + CERT_FETCH_TIMEOUT_SECONDS + "s)，降级处理");
            }
            // The text is not checked to be a PEM; any non-empty response is accepted and cached
            // by the caller.
            return result.get();
        } catch (Throwable e) {
            // 证书拉取异常不阻断SDK初始化
            LogUtil.w("fetchCertFromRemote 异常", e);
            return "";
        }
    }

    /**
     * 反射调用 MdidSdkHelper.InitCert 方法初始化证书
     *
     * @param context        应用上下文
     * @param mdidSdkHelper  MdidSdkHelper 类的反射引用
     * @param pemContent     PEM证书内容
     * @return true表示已调用初始化，false表示证书为空
     */
    private static boolean initCert(Context context, Class<?> mdidSdkHelper, String pemContent) throws Exception {
        if (TextUtils.isEmpty(pemContent)) {
            LogUtil.p("initCert 证书为空 return");
            return false;
        }
        // Static method taking the context and the whole PEM text.
        Method initCert = mdidSdkHelper.getDeclaredMethod("InitCert", Context.class, String.class);
        LogUtil.p("initCert 初始化证书方法");
        initCert.invoke(null, context, pemContent);
        LogUtil.p("initCert 初始化证书方法完成");
        return true;
    }

    private static String loadOaidCertFromAssets(Context context) throws IOException {
        // Example: package com.example.game reads the asset "com.example.game.cert.pem".
        String fileName = context.getPackageName() + ".cert.pem";
        InputStream ins = context.getAssets().open(fileName);
        try {
            LogUtil.p("loadOaidCertFromAssets 加载oaid证书 fileName = " + fileName);
            // Each line gets a '\n' appended, so a three-line file yields text that ends with a
            // newline.
            List<String> lines = FileUtils.is2Lines(ins, null);
            if (null == lines || lines.size() == 0) {
                return "";
            }
            StringBuilder certBuilder = new StringBuilder();
            for (String line : lines) {
                certBuilder.append(line).append('\n');
            }
            return certBuilder.toString();
        } finally {
            // Runs in finally so the asset stream is closed even if reading throws.
            ins.close();
        }
    }

    /**
     * 判断是否 依赖OAID2.0.0 版本
     */
    public static boolean isOaid2_0_0(Context context) {
        try {
            // The one-argument Class.forName uses this class's loader, whereas loadOaid2_0_0 loads
            // the SDK classes through the context's class loader.
            Class.forName(MSA_1023_CALLBACK);
        } catch (Exception e) {
            LogUtil.w("判断OAID版本异常", e);
            return false;
        }
        String oaidVersion = ManifestUtil.getMetaData(context, MANIFEST_OAID_VERSION_KEY);
        // Exact match only: a missing key or a value such as "2.0.1" returns false.
        return "2.0.0".equals(oaidVersion);
    }

    private static void trackInitResult(int code) {
        // The result code travels as a decimal string inside the event.
        OnePluginBus.INSTANCE.post(new InitOaidResultEvent(String.valueOf(code)));
    }

    /**
     * These getters return the same static fields that the proxy writes; their values change only
     * after an onSupport report.
     */
    public static boolean isSupport() {
        return isSupport;
    }

    public static boolean isLimited() {
        return isLimited;
    }

    public static boolean isSupportRequestOaidPermission() {
        return isSupportRequestOaidPermission;
    }
}
