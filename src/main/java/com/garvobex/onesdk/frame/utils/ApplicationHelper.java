/*
 * Runs the SDK start-up steps for the application and holds helpers that tell whether the current
 * process is the main one. onFrameCreate registers the context, sets service addresses, starts the
 * log uploader and the plugin bus, posts the application-created event, then calls
 * initSdkComponent. That step starts tracking only in the main process, starts crash reporting
 * only once the policy view is no longer due, and adds an interceptor to the shared OkHttp setup.
 * The interceptor reports each failed network call as a tracking event and rethrows the exception.
 */
package com.garvobex.onesdk.frame.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.yunwei.netkite.core.QiniuConfig;
import com.garvobex.onesdk.common.utils.CrashSightUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.event.launch.OnApplicationCreatedEvent;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.util.RoleInfoUtil;
import com.garvobex.sdk.base.util.AppUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 初始化相关的引导工具类
 */

public class ApplicationHelper {
  /**
   * 非服务器返回API异常拦截器
   */
  private static final Interceptor networkErrorInterceptor = new Interceptor() {

    // Only IOExceptions from proceed are reported; HTTP error statuses come back as a Response and
    // pass through untouched.
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      try {
        // Send out request to network
        return chain.proceed(request);
      } catch (IOException e) {
        reportNetworkError(request,e);
        // Rethrown so callers still see the failure; the interceptor only observes it.
        throw e;
      }
    }

    // Sends the request's encoded path, host and full URL as the event's properties.
    private void reportNetworkError(Request request,IOException e) {
      HttpUrl Request = request.url();
      LogUtil.p("reportNetworkError Request = " + Request);
      LogUtil.d("reportNetworkError e = " + e.toString());
      Map<String,String> map = new HashMap<>();
      map.put("path",Request.encodedPath());
      map.put("host",Request.host());
      map.put("url",Request.toString());
      SaTrackManager.getInstance().saTrackEvent("502715",map,true);
    }
  };

  /**
   * @param context application Context
   */
  public static void onFrameCreate(Context context) {
    // The application context is registered first, before HostUtil and the components below read it.
    ContextBaseUtil.getInstance().initApplicationContext(context);
    // The holder follows the activities from the launcher on, so the plug-ins find one before SDK init.
    ContextBaseUtil.getInstance().followActivities((Application) context.getApplicationContext());
    // init some configs
    RoleInfoUtil.removeRoleInfo();
    // The server address comes from a string resource looked up by name in the app's resources.
    QiniuConfig.setQiniuUrl(ResourceUtils.getStringByName(context,"bt_netkit_server_url"));
    LoganHelper.getInstance().setServerUrl(HostUtil.getInstance().getLoganUrl());
    LoganHelper.getInstance().init(context);
    // The bus is initialised before the first post on the next line.
    OnePluginBus.INSTANCE.init(context);
    // post application created event
    OnePluginBus.INSTANCE.post(new OnApplicationCreatedEvent(context));
    initSdkComponent(context);
  }

  /**
   * @param context base context
   */
  public static void attachFrameBaseContext(Context context) {
    LogUtil.d("FrameApplication --------------------------> attachFrameBaseContext");
  }

  /* init application*/
  private static void initSdkComponent(Context context) {

    LogUtil.p("FrameApplication --------------------------> initSdkComponent");
    AppUtil.closeAndroidPDialog();

    // Tracking starts only where isMainProcessByApplication returns true.
    if(isMainProcessByApplication(context)) {
      SaTrackManager.getInstance().init(context);
    }

    if (!PermissionHelperActivity.needShowPolicyView(context)) {
        // 如果还没显示隐私政策就不初始化crash上报
        CrashSightUtil.init(context);
    }

    // Registered after the components above, so it sees only requests sent through OkHttpUtil.
    OkHttpUtil.addInterceptor(networkErrorInterceptor);
  }

  /**
   * 已废弃使用 {@link ApplicationHelper#isMainProcessByApplication(Context)}
   *比 {@link #isMainProcessByApplication(Context)} 更耗时
   */
  @Deprecated
  public static boolean isMainProcess(Context context) {
    // Compares the package name with the name found by scanning running processes, so it is false
    // when that scan returns null.
    return context.getPackageName().equals(getCurProcessName(context));
  }

  public static boolean isMainProcessByApplication(Context context){
    if(context == null) return false;

    // Stays null below API 28, where Application.getProcessName does not exist.
    String processName = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      processName = Application.getProcessName();
    }

    // An unknown or empty name counts as the main process, so below API 28 this method always
    // returns true.
    if (TextUtils.isEmpty(processName)){
      return true;
    }

    // The main process is named after the package, so any other process name gives false.
    return TextUtils.equals(context.getPackageName(), processName);
  }


  /**
   * 该方法比 {@link #isMainProcessByApplication(Context)} 耗时操作,Android P 之前使用，之后不推荐使用
   *
   * @param context 主要是用于获取packageName和ActivityManager
   * @return 进程名，为 {@code null} 则代表未找到对应进程名
   */
  @Deprecated
  public static String getCurProcessName(Context context) {
    try {
      int pid = android.os.Process.myPid();
      ActivityManager mActivityManager = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);
      if (mActivityManager != null) {
        // Scans the running processes for the entry whose pid matches this process.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
          if (appProcess.pid == pid) {
            LogUtil.d("current process: " + appProcess.pid);
            return appProcess.processName;
          }
        }
      }
    } catch (Exception e) {
      // Any exception during the scan is logged and the method returns null.
      LogUtil.e("getCurProcessName exception: " + e.getMessage());
    }
    return null;
  }

  @Deprecated
  public static PackageInfo getPackageInfo(Context context) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo;
    try {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.w("获取包信息异常", e);
      // A missing package yields an empty PackageInfo instead of null, so callers read default
      // field values.
      packageInfo = new PackageInfo();
    }
    return packageInfo;
  }
}
