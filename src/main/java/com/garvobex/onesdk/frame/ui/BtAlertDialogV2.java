/*
 * Builds a themed alert with an optional title and content and up to two buttons: a Builder fills
 * a private Config, which the private constructor turns into a dialog. The constructor applies
 * notch handling, picks a landscape or portrait layout, binds the views and sets cancelability,
 * then copies the text and callbacks out of Config. Every button press and every cancel passes
 * through dispatch, whose consumed flag lets only the first action dismiss the dialog and run its
 * callback. show() resizes the window to a share of the screen width chosen by tablet or
 * orientation.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

/**
 * V2 版 SDK 自建 Alert 弹窗。
 *
 * <p>使用方式：
 * <pre>
 * new BtAlertDialogV2.Builder(activity)
 *     .title("版本强制升级")
 *     .content("请升级到最新版本")
 *     .positiveButton("去下载", onPositiveRunnable)
 *     .cancelable(false)
 *     .show();
 * </pre>
 */
public class BtAlertDialogV2 extends Dialog implements View.OnClickListener {

    /** 手机横屏宽度比例，跟 ActivateDialog 一致。 */
    private static final float WIDTH_RATIO_LANDSCAPE = 0.45f;
    /** 手机竖屏宽度比例，跟 ActivateDialog 一致。 */
    private static final float WIDTH_RATIO_PORTRAIT = 0.95f;
    /** 平板宽度比例，跟 ActivateDialog 一致。 */
    private static final float WIDTH_RATIO_TABLET = 0.55f;

    /**
     * Bound once in initView by resource name; fillData hides any of them whose text is empty.
     */
    private TextView titleTv;
    private TextView contentTv;
    private Button positiveBtn;
    private Button negativeBtn;

    /**
     * Copied from Config in fillData; any of them may be null.
     */
    private Runnable positiveClick;
    private Runnable negativeClick;
    private Runnable cancelClick;
    /**
     * Set by the first dispatch and never reset, so one instance runs at most one callback in its
     * lifetime; build a new dialog rather than showing this one again.
     */
    private boolean consumed;

    private BtAlertDialogV2(Activity activity, Config config) {
        super(activity, ResourceUtil.getStyleId(activity, "bt_alert_dialog_v2_style"));
        if (NotchCompatUtil.isNotchScreenAdapted(activity)) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        // initView must come before fillData, because fillData writes into the views that initView
        // binds.
        initView(activity, config);
        fillData(config);
    }

    private void initView(Activity activity, Config config) {
        // The layout is chosen once, at construction. Rotating the device afterwards keeps this
        // layout, while adjustDialogSize recomputes the width on each show.
        boolean isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(activity);
        int layoutId = isLandscape
                ? ResourceUtil.getLayoutId(activity, "bt_dialog_alert_v2")
                : ResourceUtil.getLayoutId(activity, "bt_dialog_alert_v2_port");
        setContentView(layoutId);

        titleTv = findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_v2_title_tv"));
        contentTv = findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_v2_content_tv"));
        positiveBtn = findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_v2_positive_btn"));
        negativeBtn = findViewById(ResourceUtil.getId(activity, "bt_alert_dialog_v2_negative_btn"));

        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        setupCancelable(config.cancelable);
    }

    private void setupCancelable(boolean cancelable) {
        setCancelable(cancelable);
        // Outside touches never cancel, whatever the flag. Only a cancelable dialog routes a
        // cancel, such as the back key, into dispatchCancel.
        setCanceledOnTouchOutside(false);
        if (cancelable) {
            setOnCancelListener(dialog -> dispatchCancel());
        } else {
            setOnCancelListener(null);
        }
    }

    private void fillData(Config config) {
        setupText(titleTv, config.title);
        // Example: empty content with the fallback "Network error" shows "Network error"; if both
        // are empty, the content view is hidden.
        String content = TextUtils.isEmpty(config.content) ? config.contentFallback : config.content;
        setupText(contentTv, content);

        this.positiveClick = config.positiveClick;
        this.negativeClick = config.negativeClick;
        this.cancelClick = config.cancelClick;

        // build() refuses a Config whose two button texts are both empty, so at least one button
        // is visible. A button with text but a null callback still dismisses the dialog.
        setupButton(positiveBtn, config.positiveText);
        setupButton(negativeBtn, config.negativeText);
    }

    private void setupText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setupButton(Button btn, String text) {
        if (TextUtils.isEmpty(text)) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setText(text);
            btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v == positiveBtn) {
            dispatch(positiveClick);
        } else if (v == negativeBtn) {
            dispatch(negativeClick);
        }
    }

    private void dispatchCancel() {
        // With no onCancel callback nothing is dispatched and consumed stays false; the dialog
        // still closes through the framework's own cancel.
        Runnable r = cancelClick;
        if (r != null) dispatch(r);
    }

    private void dispatch(Runnable callback) {
        // The flag is set before dismiss and before the callback, so a second click or cancel that
        // arrives while either runs is dropped. The isShowing check skips dismiss when the window
        // is already gone, as it can be when a cancel has closed it.
        if (consumed) return;
        consumed = true;
        if (isShowing()) {
            dismiss();
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void show() {
        super.show();
        adjustDialogSize();
    }

    private void adjustDialogSize() {
        // Returns without resizing if the window or the shared activity is null. Example widths: a
        // tablet 1600 px wide gives 880 px, a portrait phone at 1080 px gives 1026 px, and a
        // landscape phone at 2400 px gives 1080 px.
        Window window = getWindow();
        if (window == null) return;
        // The width comes from the activity held by ContextBaseUtil, which need not be the one
        // passed to the Builder.
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        if (activity == null) return;

        boolean isTablet = DeviceUtils.INSTANCE.isTablet();

        float widthRatio = WIDTH_RATIO_PORTRAIT;
        if (isTablet) {
            widthRatio = WIDTH_RATIO_TABLET;
        } else if (ScreenUtil.getInstance().isScreenLandscapePreSet(activity)) {
            widthRatio = WIDTH_RATIO_LANDSCAPE;
        }

        int width = (int) (DimensionUtil.getPhoneWidthPixels(activity) * widthRatio);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /** Builder 入口。允许只传 title/content + 1 个按钮。 */
    public static class Builder {
        private final Activity activity;
        /**
         * Each setter writes into this Config and returns the builder for chaining. The dialog
         * reads it only during construction, so changes made after build() do not reach a dialog
         * already built.
         */
        private final Config config = new Config();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder content(String content) {
            config.content = content;
            return this;
        }

        public Builder contentFallback(String fallback) {
            config.contentFallback = fallback;
            return this;
        }

        public Builder positiveButton(String text, Runnable onClick) {
            config.positiveText = text;
            config.positiveClick = onClick;
            return this;
        }

        public Builder negativeButton(String text, Runnable onClick) {
            config.negativeText = text;
            config.negativeClick = onClick;
            return this;
        }

        public Builder onCancel(Runnable onCancel) {
            config.cancelClick = onCancel;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }

        public BtAlertDialogV2 build() {
            // Returns null in two cases: the activity is finishing or destroyed, or both button
            // texts are empty. Callers of build() must check for null; show() already does.
            if (activity.isFinishing() || activity.isDestroyed()) {
                LogUtil.w("BtAlertDialogV2 build skipped: activity unavailable");
                return null;
            }
            if (TextUtils.isEmpty(config.positiveText) && TextUtils.isEmpty(config.negativeText)) {
                LogUtil.w("BtAlertDialogV2 build skipped: no button configured");
                return null;
            }
            return new BtAlertDialogV2(activity, config);
        }

        public void show() {
            BtAlertDialogV2 dialog = build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    private static class Config {
        String title;
        String content;
        String contentFallback;
        String positiveText;
        String negativeText;
        Runnable positiveClick;
        Runnable negativeClick;
        Runnable cancelClick;
        /**
         * All other fields default to null, so a dialog is cancelable unless the caller sets
         * otherwise.
         */
        boolean cancelable = true;
    }
}
