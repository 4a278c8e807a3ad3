/*
 * Shows an exit confirmation through BtAlertDialog.showDialog, with the title, message and button
 * labels read from string resources by name, and routes the two buttons to an ActionListener.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * 退出确认弹窗，委托给 {@code BtAlertDialog.showDialog} 展示。
 */
public class BtExitDialog {

    public static void show(final Activity activity, final ActionListener listener) {
        final String content = activity.getResources().getString(ResourceUtil.getStringId(activity, "bt_exit_msg"));
        final String title = activity.getResources().getString(ResourceUtil.getStringId(activity, "bt_exit_title"));
        final String sure = activity.getResources().getString(ResourceUtil.getStringId(activity, "bt_exit_comfirm_btn_text"));
        final String cancel = activity.getResources().getString(ResourceUtil.getStringId(activity, "bt_exit_cancel_btn_text"));
        // Each handler first hides the shared dialog with BtAlertDialog.hideDialog and then calls
        // the listener. The cancel label leads to onCancel and the confirm label to onExit; with a
        // null listener a press only closes the dialog.
        BtAlertDialog.showDialog(activity, title, content, null, cancel, null, sure,
                view -> {
                    BtAlertDialog.hideDialog();
                    if (null != listener) {
                        listener.onCancel();
                    }
                }, null, view -> {
                    BtAlertDialog.hideDialog();
                    if (null != listener) {
                        listener.onExit();
                    }
                }, false, false, null);
    }

    /**
     * Exactly one of these runs per button press.
     */
    public interface ActionListener {
        void onCancel();

        void onExit();
    }

}
