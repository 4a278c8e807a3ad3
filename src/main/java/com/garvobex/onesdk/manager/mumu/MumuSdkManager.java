/*
 * Bridges this framework's BtSdkBusiness hooks to the yofun Api singleton for init, login, logout,
 * pay, quit and role event reporting. Requests go out through Api.getInstance() using the activity
 * from ContextUtil2, and their results come back asynchronously through the inner MumuHubAction,
 * which forwards them to getTargetsdkListener(). sdkOncreate must run first, because it registers
 * that listener and then calls Api init. The order id of the latest pay request is held in
 * mOrderId, so onPay can still report it when the callback carries no game order id.
 */
package com.garvobex.onesdk.manager.mumu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.BtSdkBusiness;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ToastUtil;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class MumuSdkManager extends BtSdkBusiness {

  /**
   * Result code that onPay treats as the user cancelling, reported separately from other failures.
   */
  private static final int PAY_CODE_USER_CANCEL = 9002;

  /**
   * Only the most recent pay request is remembered, so a second pay before the first callback
   * overwrites it.
   */
  private String mOrderId;

  /**
   * One listener instance for this manager's lifetime, so register and unRegister act on the same
   * object.
   */
  private final MumuHubAction mListener = new MumuHubAction();

  public MumuSdkManager(Context context) {

    // Api debug mode follows the framework's log flag; otherwise it is left at the Api default.
    if (DebugUtil.getInstance().isLogFlag()) {
      Api.getInstance().setDebugMode(true);
    }
  }

  @Override
  public void targetsdkLogin(OnTargetsdkListener onTargetsdkListener) {
    // Completion is not signalled through the passed listener; the result arrives in
    // MumuHubAction.onLogin.
    Api.getInstance().login(ContextUtil2.getInstance().getActivity());
  }

  @Override
  public void targetsdkLogout(OnTargetsdkListener onTargetsdkListener) {
    Api.getInstance().logout(ContextUtil2.getInstance().getActivity());
  }

  @Override
  protected void sdkOncreate(Activity activity) {
    super.sdkOncreate(activity);
    // The listener is registered before init so the init result can reach onInit; registering
    // again on a retry is skipped by the isRegistered flag.
    mListener.register();
    Api.getInstance().init(activity);
  }

  @Override
  public void sdkDestroy() {
    // Unregistering before the base teardown stops further Api callbacks from reaching a destroyed
    // manager.
    mListener.unRegister();
    super.sdkDestroy();
  }

  @Override
  public void targetSdkInit(OnTargetsdkListener onTargetsdkListener) {
    // Reports success at once; the real Api init result is handled later in onInit, which calls
    // initOneSDK on code 0.
    onTargetsdkListener.onInitSuccess();
  }

  @Override
  public void targetSDkPay(SDKPaymentInfo sdkPaymentInfo, ChargeResult chargeResult, GameRoleInfo roleInfo, OnTargetsdkListener targetsdkListener) {
    LogUtil.d("sdkPaymentInfo: " + sdkPaymentInfo.toString());
    LogUtil.d("chargeResult: " + chargeResult.toString());
    // Kept for onPay in case the callback's PayInfo has an empty game order id.
    mOrderId = chargeResult.orderId;
    PayInfo payInfo = new PayInfo();
    payInfo.setGameOrderId(chargeResult.orderId);
    payInfo.setGoodsId(sdkPaymentInfo.getGoodsId());
    payInfo.setGoodsName(sdkPaymentInfo.getProductName());
    payInfo.setGoodsCount(1);
    // Converts yuan to whole cents through the decimal string form, so 6.0 becomes 600 and 0.1
    // becomes exactly 10; intValue drops any fraction beyond cents, so 0.005 becomes 0.
    int priceInt = new BigDecimal(String.valueOf(sdkPaymentInfo.getMoney())).multiply(new BigDecimal("100")).intValue();
    payInfo.setGoodsPrice(priceInt);
    // Goods, order and actual price are all the same single-item amount, matching the goods count
    // of 1.
    payInfo.setOrderPrice(priceInt);
    payInfo.setActualPrice(priceInt);
    payInfo.setCurrency("CNY");
    payInfo.setNotifyUrl(chargeResult.notifyUrl);
    // A JSON failure here is swallowed, leaving the reserved field unset while the payment still
    // proceeds.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("key1", "value1");
      jsonObject.put("key2", "value2");
      jsonObject.put("key3", "value3");
      payInfo.setReserved(jsonObject.toString());
    } catch (Exception e) {
    }
    LogUtil.d("targetSDkPay: " + payInfo);
    Api.getInstance().pay(ContextUtil2.getInstance().getActivity(), payInfo);
  }

  @Override
  public void targetsdkExit(OnTargetsdkListener onTargetsdkListener) {
    // The outcome arrives in onQuit, which reports exit success or failure.
    Api.getInstance().quit(ContextUtil2.getInstance().getActivity());
  }

  @Override
  public boolean isexitbyExitView() {
    return true;
  }

  @Override
  public boolean isShowRealNameAuth() {
    return false;
  }

  @Override
  public void gotoRealNameAuth() {
  }

  @Override
  public boolean isShowGuestUpgradeAccount() {
    return false;
  }

  @Override
  public void gotoGuestUpgradeAccount() {
  }

  @Override
  public void setGuestUpgradeListener(OnGuestUpgradeListener guestUpgradeListener) {
  }

  @Override
  public void setRealNameAuthListener(OnRealNameAuthListener realNameAuthListener) {
  }

  @Override
  public void showUserCenter() {
  }

  @Override
  public void showBBSpage() {
  }

  @Override
  public String getSDKVersionName() {
    return "v1.0.6";
  }

  @Override
  public void createRole(GameRoleInfo gameRoleInfo) {
    super.createRole(gameRoleInfo);
    // The base class handles the role event first, then the same role data is sent to the Api with
    // the matching event type.
    uploadRoleInfo(gameRoleInfo, GameEventType.ROLE_CREATE_SUCCESS);
  }

  @Override
  public void upgradRole(GameRoleInfo gameRoleInfo) {
    super.upgradRole(gameRoleInfo);
    uploadRoleInfo(gameRoleInfo, GameEventType.ROLE_UPGRADE);
  }

  @Override
  public void enterGame(GameRoleInfo gameRoleInfo) {
    super.enterGame(gameRoleInfo);
    uploadRoleInfo(gameRoleInfo, GameEventType.LOGIN_SUCCESS);
  }

  /**
   * Builds the event from the role's fixed fields and adds optional extras from the role's ext map
   * before uploading.
   */
  private void uploadRoleInfo(GameRoleInfo gameRoleInfo, GameEventType gameEventType) {
    GameEventInfo.GameEventInfoBuilder builder = new GameEventInfo.GameEventInfoBuilder()
        .eventType(gameEventType)
        .roleId(gameRoleInfo.getRoleId())
        .roleName(gameRoleInfo.getRoleName())
        .roleLevel(gameRoleInfo.getRoleLevel())
        .serverId(gameRoleInfo.getServerId())
        .serverName(gameRoleInfo.getServerName());
    addGameEventInfoExt(gameRoleInfo.getExt(), builder);
    GameEventInfo gameEventInfo = builder.build();
    Api.getInstance().uploadGameEventInfo(ContextUtil2.getInstance().getActivity(), gameEventInfo);
  }

  private void addGameEventInfoExt(Map<String, String> roleInfoExt, GameEventInfo.GameEventInfoBuilder builder) {

    // A missing ext map just means no optional fields; the core event is still built and uploaded
    // by the caller.
    if (roleInfoExt == null) {
      LogUtil.p("roleInfoExt == null return");
      return;
    }
    if (roleInfoExt.containsKey("roleType")) {
      builder.roleType(roleInfoExt.get("roleType"));
    }
    if (roleInfoExt.containsKey("partyName")) {
      builder.partyName(roleInfoExt.get("partyName"));
    }
    // Each numeric extra is parsed on its own, so a bad value such as "abc" or a null entry only
    // skips that field and is logged while the others are still set.
    if (roleInfoExt.containsKey("combatValue")) {
      try {
        builder.powerNum(Long.parseLong(roleInfoExt.get("combatValue")));
      } catch (Throwable throwable) {
        throwable.printStackTrace();
        LogUtil.e("上报powerNum设置error = " + throwable.getMessage());
      }
    }
    if (roleInfoExt.containsKey("gameVipLevel")) {
      try {
        builder.gameVipLevel(Long.parseLong(roleInfoExt.get("gameVipLevel")));
      } catch (Throwable throwable) {
        throwable.printStackTrace();
        LogUtil.e("上报gameVipLevel设置error = " + throwable.getMessage());
      }
    }
    if (roleInfoExt.containsKey("gameMoney")) {
      try {
        builder.gameMoney(Long.parseLong(roleInfoExt.get("gameMoney")));
      } catch (Throwable throwable) {
        throwable.printStackTrace();
        LogUtil.e("上报gameMoney设置error = " + throwable.getMessage());
      }
    }
  }

  @Override
  public void openQrcodeScan() {
  }

  @Override
  public void generateQrcode() {
  }

  @Override
  public void showToolFloat(Activity activity) {
  }

  @Override
  public void removeToolFloat(Activity activity) {
  }

  @Override
  public int getUserType() {
    return 99;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    super.onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed(Activity activity) {
  }

  @Override
  public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
  }

  @Override
  public void showWebBrowser(Activity activity, String url, boolean fullScreen) {
  }

  /**
   * Receives every Api callback and translates codes into calls on the framework's target
   * listener, using the enclosing manager's state.
   */
  private class MumuHubAction implements HubAction {

    /**
     * Guards against double registration and lets unRegister skip the Api call when nothing was
     * registered.
     */
    public boolean isRegistered;

    /**
     * Synchronized with unRegister so the flag and the Api registration change together; the flag
     * is set in finally, so later calls skip registering.
     */
    public synchronized void register() {
      try {
        if (!isRegistered) {
          //已注册的监听对象不会被重复注册
          Api.getInstance().register(this);
        }
      } finally {
        isRegistered = true;
      }
    }

    /**
     * Clears the flag only after unregistering, allowing a later register call to register again.
     */
    public synchronized void unRegister() {
      if (isRegistered) {
        Api.getInstance().unregister(this);
        isRegistered = false;
      }
    }

    @Override
    public void onInit(int code, String msg) {
      LogUtil.p("onInit：code=" + code + ", msg=" + msg);
      // On failure the whole create step is retried after 3000 ms on the main thread: a toast
      // shows the code, then sdkOncreate runs register (a no-op once registered) and init again.
      if (code == 0) {
        initOneSDK();
      } else {
        // retry init after a delay
        ThreadProxy.getInstance().runOnMainThread(() -> {
          ToastUtil.showMessageForShort("init statusCode= " + code + ", msg = " + msg);
          sdkOncreate(ContextUtil2.getInstance().getActivity());
        }, 3000L);
      }
    }

    @Override
    public void onSplash() {
      LogUtil.p("onSplash");
    }

    @Override
    public void onLogin(int code, String msg, UserInfo userInfo) {
      LogUtil.p("onLogin：code=" + code + ", msg=" + msg + ", info=" + userInfo);
      // Code 0 means success; any other code is passed as the third argument of onLoginFail along
      // with the message.
      if (code == 0) {
        //登录成功
        SdkLoginCallBack callBack = new SdkLoginCallBack();
        callBack.userId = userInfo.getUid();
        callBack.token = userInfo.getToken();
        Args args = new Args();
        args.arg1 = userInfo.getNickName();
        args.arg2 = userInfo.getAvatarUrl();
        args.arg3 = userInfo.getExtra();
        // The channel and hub fields in arg4 through arg10 are filled only when the Api has info
        // available; otherwise they stay unset while login still succeeds.
        if (Api.getInstance().getInfo() != null) {
          final ApiInfo apiInfo = Api.getInstance().getInfo().copy();
          args.arg4 = apiInfo.getChannel();
          args.arg5 = apiInfo.getChannelToken();
          args.arg6 = apiInfo.getChannelUid();
          args.arg7 = apiInfo.getHubAppId();
          args.arg8 = apiInfo.getHubUid();
          args.arg9 = apiInfo.getChannelVersion();
          args.arg10 = apiInfo.getHubDeviceId();
        }
        getTargetsdkListener().onLoginSuccess(callBack, args);
      } else {
        getTargetsdkListener().onLoginFail(-26, "登录失败" + msg, code);
      }
    }

    @Override
    public void onPay(int code, String msg, PayInfo info) {
      LogUtil.p("onPay：code=" + code + ", msg=" + msg + ", info=" + info);
      final String orderid;
      // Falls back to the stored order id when the callback's is empty, so the framework always
      // gets some order id to match.
      if (TextUtils.isEmpty(info.getGameOrderId())) {
        orderid = mOrderId;
      } else {
        orderid = info.getGameOrderId();
      }
      // Three outcomes: code 0 is success, PAY_CODE_USER_CANCEL is a cancel, and every other code
      // is a general failure carrying the Api message.
      if (code == 0) {

        getTargetsdkListener().onPaySuccess(orderid);
      } else if (code == PAY_CODE_USER_CANCEL) {
        getTargetsdkListener().onPayFail(-35, "取消支付", code, orderid);
      } else {
        getTargetsdkListener().onPayFail(-36, msg, code, orderid);
      }
    }

    @Override
    public void onLogout(int code) {
      LogUtil.p("onLogout code = " + code);
      // Logout is forwarded only when the base class reports a completed login.
      if (isLoginSuccess()) {
        getTargetsdkListener().onLogoutSuccess();
      }
    }

    @Override
    public void onQuit(boolean realQuit) {
      LogUtil.p("onQuit：realQuit=" + realQuit);
      // realQuit false means the quit did not happen, which is reported as an exit failure.
      if (realQuit) {
        getTargetsdkListener().onExitSuccess();
      } else {
        getTargetsdkListener().onExitFail("退出失败", -37);
      }
    }

    @Override
    public void onIsShowingSdkUi(boolean isShow) {
      LogUtil.p("onIsShowingSdkUi isShow = " + isShow);
    }
  }
}
