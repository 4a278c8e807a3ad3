/*
 * Activity that WeChat opens to deliver callbacks to the app. onCreate registers the WeChat app id
 * and lets the SDK dispatch the launching intent to onReq or onResp. It then reads the intent
 * extras as a login result; onNewIntent repeats only the dispatch for later intents. Requests from
 * WeChat relaunch the app's launch activity and close this one. Login results reach
 * WechatLoginController only when a shared preference records that the last WeChat action was
 * LOGIN.
 */
package com.garvobex.onesdk.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.WechatLoginController;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BtWxEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI iwxapi;

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // The message is serialised to JSON only for logging, then the app's launch activity is
        // started.
        if (msg != null) {
            Gson gson = new Gson();
            String data = gson.toJson(msg);
            LogUtil.p(data);
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend messages are handled, and their extInfo text is shown in a short toast.
        if (msg != null && msg.mediaObject instanceof WXAppExtendObject) {
            Gson gson = new Gson();
            String data = gson.toJson(msg);
            LogUtil.p(data);
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same id both creates the API object and is registered with WeChat.
        final String appId = BtParamUtil.getWxAppId(this);
        iwxapi = WXAPIFactory.createWXAPI(this, appId);
        iwxapi.registerApp(appId);//要将第三方appId注册到微信

        // A dispatch failure is logged rather than thrown, so the login-bundle handling below
        // still runs.
        try {
            // 处理意图
            iwxapi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            LogUtil.w("处理微信Intent异常", e);
        }

        //处理微信登录回调
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no login response to read, so any stored action marker is
        // dropped.
        if (bundle != null) {
            LogUtil.p(bundle.toString());
            handleWXLoginBundle(bundle);
        } else {
            SharedPreferencesUtil.remove(this, "sp_weixin", "sp_weixin_action");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent keeps getIntent() pointing at the newest intent; the login bundle is not
            // examined on this path.
            this.setIntent(intent);
            iwxapi.handleIntent(intent, this);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq == null) {
            return;
        }

        // Only get-message and show-message commands are handled; other request types are ignored.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                handleWXGetMessageReq(baseReq);
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleWXShowMessageReq(baseReq);
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        // Responses are only logged here; login results are read from the intent extras in
        // onCreate instead.
        final String msg = "errorCode=" + baseResp.errCode + ",errStr=" + baseResp.errStr + ",transaction=" + baseResp.transaction
                + ",openId=" + baseResp.openId + ",type=" + baseResp.getType() + ",checkArgs=" + baseResp.checkArgs();
        LogUtil.p(msg);
    }

    private void handleWXGetMessageReq(BaseReq baseReq) {
        Intent taskIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP with SINGLE_TOP reuses an existing launch activity and drops any activities
        // above it; this activity then finishes.
        taskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(taskIntent);
        finish();
    }

    private void handleWXShowMessageReq(BaseReq baseReq) {
        Intent taskIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Only a ShowMessageFromWX request carries a message; its messageExt, when present, is
        // forwarded to the launch activity as the wxExtInfo extra.
        if (baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
            String messageExt = showReq.message.messageExt;
            if (messageExt != null) {
                taskIntent.putExtra("wxExtInfo", messageExt);
            }
        }
        taskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(taskIntent);
        finish();
    }

    private void handleWXLoginBundle(Bundle bundle) {
        final String lastAction = SharedPreferencesUtil.getString(this, "sp_weixin", "sp_weixin_action");
        // A missing or different value means this callback belongs to another WeChat action, so it
        // is ignored and the marker is left in place.
        if (!"LOGIN".equals(lastAction)) {
            LogUtil.d("last weixin action is " + lastAction + ", not gonna handle login callback.");
            return;
        }
        // getInt returns 0 when the key is absent, which equals ERR_OK, so a missing code is read
        // as success.
        final int errCode = bundle.getInt("_wxapi_baseresp_errcode");
        // A user cancel is reported with cancelLogin true and returns before the marker removal
        // below.
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            notifyWeiXinLoginResult(null, true);
            return;
        } else {
            final String state = bundle.getString("_wxapi_sendauth_resp_state");
            final String token = bundle.getString("_wxapi_sendauth_resp_token");
            // Only responses whose state is BtOneSDK are accepted; a mismatch, or any code other
            // than OK or auth denied, reports nothing.
            if ("BtOneSDK".equals(state)) {
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    // Success passes the token, while auth denial passes null with cancelLogin
                    // false, which tells it apart from a cancel.
                    notifyWeiXinLoginResult(token, false);
                } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    notifyWeiXinLoginResult(null, false);
                }
            }
        }
        // Removed so a later unrelated callback is not treated as a login result.
        SharedPreferencesUtil.remove(this, "sp_weixin", "sp_weixin_action");
    }

    private void notifyWeiXinLoginResult(final String token, final boolean cancelLogin) {
        WechatLoginController.getInstance().notifyWeiXinLoginResult(token, cancelLogin);
    }

}
