package com.jalsania.sdk.common.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

/**
 * One shared alert dialog with up to two buttons. Showing a new one hides the one before.
 */
public final class BaseAlertDialog {
    private static AlertDialog dialog;

    private BaseAlertDialog() {
    }

    /**
     * A button shows only when its text is not empty. A button listener replaces the default,
     * which hides the dialog; the listener hides it itself (hideDialog) when it should close.
     * contentView, when given, is shown under the message.
     */
    public static void showDialog(Activity activity, String title, String content, View contentView,
                                  String negativeText, String positiveText,
                                  DialogInterface.OnCancelListener cancelListener,
                                  View.OnClickListener negativeListener, View.OnClickListener positiveListener,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setView(contentView)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .setOnDismissListener(dismissListener);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, null);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        bindButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
        bindButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
    }

    public static void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private static void bindButton(Button button, View.OnClickListener listener) {
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }
}
