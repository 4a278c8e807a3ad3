/*
 * Activity that receives WeChat payment results. onCreate shows a plain white layout, creates the
 * WeChat API with the app id from BtParamUtil, and lets it dispatch the launching intent.
 * onNewIntent does the same for later intents. A pay response is converted to a PayResult and
 * handed to BtSdkManager, after which the activity finishes. Other responses leave it open.
 */
package com.garvobex.onesdk.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.model.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class BtWxPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        api = WXAPIFactory.createWXAPI(this, BtParamUtil.getWxAppId(this));
        api.handleIntent(getIntent(), this);
    }

    private View getContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#FFFFFFFF")); //白色背景。
        return layout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            this.setIntent(intent);
            api.handleIntent(intent, this);
        }
    }

    /**
     * Requests from WeChat need no handling here.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }

        // The activity closes only after a pay response has been reported; other response types do
        // not finish it.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            notifyPayResult(baseResp);
            finish();
        }
    }

    private void notifyPayResult(final BaseResp response) {
        LogUtil.p("微信支付结果：" + response.toString());
        int errorCode;
        boolean isPaySuccess = false;
        String msg;
        final int errCode = response.errCode;
        // ERR_OK maps to success with code 0, a user cancel maps to -35, and any other code maps
        // to -36, each with its own message; isPaySuccess stays false except for ERR_OK.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msg = "微信支付成功";
                isPaySuccess = true;
                errorCode = 0;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "微信支付取消";
                errorCode = -35;
                break;
            default:
                msg = "微信支付失败";
                errorCode = -36;
                break;
        }

        // 3: WeChat pay type
        PayResult payResult = new PayResult(isPaySuccess, msg, errorCode, 3);
        BtSdkManager.getInstance().btPayResult(payResult);
    }
}
