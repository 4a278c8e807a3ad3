/*
 * Parses a server response JSON with Gson and, when it holds a tip, shows its toast text as a long
 * toast and its dialog, if any, through BtAlertDialog. Dialog buttons are placed into left, middle
 * and right slots by count, and the dialog is posted to the main thread through ThreadProxy.
 */
package com.garvobex.onesdk.common.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.http.BaseHttpRespData;
import com.garvobex.onesdk.common.entity.http.BaseHttpTip;
import com.garvobex.onesdk.common.entity.http.BaseHttpTipDialog;
import com.garvobex.onesdk.common.entity.http.BaseHttpTipDialogButton;
import com.garvobex.onesdk.common.entity.http.BaseHttpTipDialogButtonAction;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class HttpTipUtil {

    /**
     * Does nothing when the parsed bean or its tip is null; the toast is shown whether or not a
     * dialog follows.
     */
    public static void parseJsonData(String json){
        Gson gson = new Gson();
        BaseHttpRespData bean = gson.fromJson(json, BaseHttpRespData.class);

        if(bean != null && bean.tip != null) {
            BaseHttpTip tip = bean.tip;
            String toast = tip.toast;
            if (!TextUtils.isEmpty(toast)) {
                LogUtil.p("通用告警提示数据 toast " + toast);
                ToastUtil.showMessageForLong(toast);
            }

            // 弹窗 按钮
            BaseHttpTipDialog dialog = tip.dialog;
            if(dialog == null){
                return;
            }

            BaseHttpTipDialogButton leftButton = null;
            BaseHttpTipDialogButton midButton = null;
            BaseHttpTipDialogButton rightButton = null;
            ArrayList<BaseHttpTipDialogButton> buttons = dialog.buttons;
            // With no buttons a single middle "关闭" button with a "close" action is made; one
            // button goes to the middle; two fill left and right with no middle; three or more
            // fill all three slots and any beyond the third are dropped.
            if(buttons == null || buttons.size() == 0){
                BaseHttpTipDialogButtonAction action = new BaseHttpTipDialogButtonAction("close", null );
                midButton = new BaseHttpTipDialogButton("关闭", action);
            }else if(buttons.size() == 1) {
                midButton = buttons.get(0);
            }else if(buttons.size() == 2) {
                leftButton = buttons.get(0);
                rightButton = buttons.get(1);
            }else{
                leftButton = buttons.get(0);
                midButton = buttons.get(1);
                rightButton = buttons.get(2);
            }

            // Copied into effectively final locals because the lambda below can only capture
            // effectively final variables.
            BaseHttpTipDialogButton finalLeftButton = leftButton;
            BaseHttpTipDialogButton finalMidButton = midButton;
            BaseHttpTipDialogButton finalRightButton = rightButton;
            ThreadProxy.getInstance().runOnMainThread(() -> BtAlertDialog.showDialogHttpTip(dialog.title, dialog.content, null
                    ,finalLeftButton, finalMidButton, finalRightButton));

            // Runs right after posting, so this log can appear before the dialog is actually
            // shown.
            LogUtil.p("通用告警提示数据 dialog " + gson.toJson(dialog));
        }
    }

}
