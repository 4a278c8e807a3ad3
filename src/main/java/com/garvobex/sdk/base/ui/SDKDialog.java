/*
 * Shows a modal loading panel built in code: a spinner and an optional message on a translucent
 * background. showLoading and dismissLoading ignore null dialogs and post their work to the UI
 * thread. showDialog does nothing while the dialog is already showing. The constructor's context
 * is kept so the activity can be checked before showing.
 */
package com.garvobex.sdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.sdk.base.util.BitmapCacheUtil;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

public class SDKDialog extends Dialog {
    private TextView msgTextView;

    /**
     * This is the constructor argument, kept so showLoading can test it as an Activity; the views
     * themselves are built with Dialog's getContext.
     */
    private Context context;

    public SDKDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * The no-title feature is requested before setContentView, because Android requires window
     * features to be set before content is added.
     */
    private void init() {

        // 加载对话框无标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 背景维持透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dp10 = ConvertUtils.dp2px(30);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(dp10, dp10, dp10, dp10);
        linearLayout.setBackgroundDrawable(BitmapCacheUtil.getInstance().getStateListDrawableColor(0x77333333,
                0x77333333, 7, Color.TRANSPARENT));

        msgTextView = new TextView(getContext());
        msgTextView.setTextSize(18);
        msgTextView.setTextColor(Color.WHITE);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtils.dp2px(25),
                ConvertUtils.dp2px(25)));
        linearLayout.addView(progressBar);

        LinearLayout.LayoutParams messageViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageViewLayoutParams.leftMargin = ConvertUtils.dp2px(10);
        linearLayout.addView(msgTextView, messageViewLayoutParams);

        // Only an Activity can be checked for notch adaptation; any other context skips the cutout
        // handling.
        if (null != this.context && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (NotchCompatUtil.isNotchScreenAdapted(activity)) {
                NotchCompatUtil.immersiveDisplayCutout(getWindow());
            }
        }

        setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog starts fully non-cancelable, and setCancelable2 relaxes both back-key and
        // outside-touch cancelling together.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setCancelable2(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    /**
     * A visible dialog is left as it is, so a new message is not applied to it.
     */
    public void showDialog(String msg) {
        if (!isShowing()) {
            if (TextUtils.isEmpty(msg)) {
                msgTextView.setVisibility(View.GONE);
            } else {
                msgTextView.setText(msg);
                msgTextView.setVisibility(View.VISIBLE);
            }
            super.show();
        }
    }

    public static void showLoading(final SDKDialog sdkDialog) {
        // This isShowing check runs on the caller's thread; showDialog checks again on the UI
        // thread, so two quick calls still show the dialog once.
        if (null != sdkDialog && !sdkDialog.isShowing()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = sdkDialog.context;
                    if (null != context && context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // Showing a dialog on a finishing or destroyed activity fails, so the
                        // request is dropped.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    // The message is the string resource named bt_loading_toast, which
                    // ResourceUtil looks up by name.
                    sdkDialog.showDialog(context.getString(ResourceUtil.getStringId(context, "bt_loading_toast")));
                }
            });
        }
    }

    public static void dismissLoading(final SDKDialog sdkDialog) {
        if (null != sdkDialog && sdkDialog.isShowing()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkDialog.dismiss();
                }
            });
        }
    }
}
