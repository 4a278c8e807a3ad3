/*
 * Shows the SDK's alert, built from the bt_alert_dialog layout, with a title, text or a custom
 * view, and up to three buttons. A static field holds the alert on screen. showDialog closes that
 * alert through hideDialog before building the next one. The dismiss listener clears the field
 * only while it still points to its own alert, so a late dismiss of an old alert cannot clear a
 * newer one. showDialogHttpTip turns server tip buttons into listeners that close the alert and
 * may open the action's address.
 */
package com.garvobex.onesdk.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.entity.http.BaseHttpTipDialogButton;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * The SDK's alert with up to three buttons (left, middle, right). One alert is shown at a time:
 * a new one replaces the one showing, and hideDialog closes it.
 */
public class BtAlertDialog {

    /**
     * The alert last shown and not yet dismissed or hidden, else null.
     */
    private static Dialog dialog;

    /**
     * @param contentView shown in place of the content text when not null
     * @param onDismissListener told when the alert goes away, may be null
     */
    public static void showDialog(Activity activity, String title, String content, View contentView,
                                  String leftText, String midText, String rightText,
                                  View.OnClickListener leftListener, View.OnClickListener midListener,
                                  View.OnClickListener rightListener, boolean cancelable,
                                  boolean canceledOnTouchOutside, DialogInterface.OnDismissListener onDismissListener) {
        // Returns before hideDialog, so an alert already showing stays up when the new one is
        // dropped.
        if (activity == null || activity.isFinishing()) {
            LogUtil.w("BtAlertDialog activity不可用，不显示弹窗 title=" + title);
            return;
        }
        // hideDialog nulls the field before dismissing, so the old alert's dismiss listener finds
        // a different value and leaves the field alone, while still telling its own caller.
        hideDialog();
        Dialog alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be set first, since every findViewById below looks inside this layout.
        alert.setContentView(ResourceUtil.getLayoutId(activity, "bt_alert_dialog"));
        Window window = alert.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setupText(alert.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_title_tv")), title);
        TextView contentTv = alert.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_content_tv"));
        // A custom view goes into an emptied frame at full width; contentTv then keeps whatever
        // visibility the layout gives it.
        if (contentView != null) {
            FrameLayout contentFl = alert.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_content_fl"));
            contentFl.removeAllViews();
            contentFl.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setupText(contentTv, content);
        }
        // Each button shows only with text, and one without a listener just closes the alert.
        setupButton(alert.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_left_btn")), leftText, leftListener);
        setupButton(alert.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_mid_btn")), midText, midListener);
        setupButton(alert.findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_right_btn")), rightText, rightListener);

        alert.setCancelable(cancelable);
        alert.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Runs for every dismissal, whether by button, back key or hideDialog, so the caller's
        // listener is told in each case.
        alert.setOnDismissListener(d -> {
            if (dialog == d) {
                dialog = null;
            }
            if (onDismissListener != null) {
                onDismissListener.onDismiss(d);
            }
        });
        dialog = alert;
        alert.show();
    }

    /**
     * Shows a tip sent by the server over the current activity. A button with no action only
     * closes the alert; an action with data also opens that address.
     */
    public static void showDialogHttpTip(String title, String content, View contentView,
                                         BaseHttpTipDialogButton leftButton, BaseHttpTipDialogButton midButton,
                                         BaseHttpTipDialogButton rightButton) {
        // The activity may be null or finishing, and then showDialog drops the tip; tips cannot be
        // cancelled by the back key or an outside touch.
        Activity activity = ContextUtil2.getInstance().getActivity();
        showDialog(activity, title, content, contentView,
                textOf(leftButton), textOf(midButton), textOf(rightButton),
                tipListener(activity, leftButton), tipListener(activity, midButton), tipListener(activity, rightButton),
                false, false, null);
    }

    public static void hideDialog() {
        // Clearing the field first means a dismiss that throws still leaves no stale alert behind.
        Dialog showing = dialog;
        dialog = null;
        if (showing != null && showing.isShowing()) {
            try {
                showing.dismiss();
            } catch (Exception e) {
                LogUtil.w("BtAlertDialog dismiss异常", e);
            }
        }
    }

    private static String textOf(BaseHttpTipDialogButton button) {
        return button == null ? null : button.text;
    }

    /**
     * A null button gives a null listener, but textOf also gives null text, so setupButton hides
     * that button anyway.
     */
    private static View.OnClickListener tipListener(Activity activity, BaseHttpTipDialogButton button) {
        if (button == null) {
            return null;
        }
        return view -> {
            hideDialog();
            // Example: a type of "close" or empty data only closes the alert, while any other type
            // with data, not just "url", opens the data as a URI.
            if (button.action != null && !"close".equals(button.action.type) && !TextUtils.isEmpty(button.action.data)) {
                try {
                    // The activity cannot be null here, because showDialog returns early in that
                    // case and this listener is never attached.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.action.data)));
                } catch (Exception e) {
                    LogUtil.w("BtAlertDialog 打开地址失败 " + button.action.data, e);
                }
            }
        };
    }

    /**
     * Null or empty text hides the view so its space collapses.
     */
    private static void setupText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A button without text stays hidden.
     */
    private static void setupButton(Button button, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The default listener makes a button with text but no listener still close the alert.
        button.setOnClickListener(listener != null ? listener : view -> hideDialog());
    }
}
