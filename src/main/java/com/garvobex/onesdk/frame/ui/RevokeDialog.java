/*
 * Shows a modal dialog whose content is HTML with a custom span tag, and reports Cancel and
 * Confirm taps through ActionListener. Back presses, outside taps and cancel are all blocked, so
 * the user can leave only through the buttons. Cancel dismisses before notifying, while Confirm
 * leaves the dialog open for the caller, who can disable both buttons in the meantime. Session
 * data can be cached on the dialog and is cleared on each dismiss, and show resizes the window
 * after displaying it.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.ui.BtSpanTagHandler;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

public class RevokeDialog extends Dialog {

    /**
     * 自定义的span用于解析html中的span并转换
     */
    private static final String BT_SPAN_TAG = "spanBt";

    private TextView mContentTv;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private ActionListener mActionListener;
    private SessionRespData mSessionRespData;

    public RevokeDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "bt_revoke_style"));
        initView(context);
        setOnClickListener();
    }

    private void initView(Context context) {
        // Notch handling applies only to an Activity context whose notch adaptation is on.
        if (context instanceof Activity) {
            boolean notchScreenAdapted = NotchCompatUtil.isNotchScreenAdapted((Activity) context);
            if (notchScreenAdapted) {
                NotchCompatUtil.immersiveDisplayCutout(getWindow());
            }
        }
        setContentView(ResourceUtil.getLayoutId(context, "dialog_bt_revoke"));
        mContentTv = (TextView) findViewById(ResourceUtil.getId(context, "bt_revoke_content_tv"));
        mCancelBtn = (Button) findViewById(ResourceUtil.getId(context, "bt_revoke_cancel_btn"));
        mConfirmBtn = (Button) findViewById(ResourceUtil.getId(context, "bt_revoke_confirm_btn"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
    }

    private void setOnClickListener() {
        // Cancel dismisses first, so the cached session data is already cleared when onCancel
        // runs.
        mCancelBtn.setOnClickListener(v -> {
            dismiss();
            if (mActionListener != null) {
                mActionListener.onCancel();
            }
        });

        // Confirm neither dismisses nor disables the dialog; the caller decides, for example by
        // calling setButtonsEnabled(false) while its work runs.
        mConfirmBtn.setOnClickListener(v -> {
            if (mActionListener != null) {
                mActionListener.onConfirm();
            }
        });
    }

    public void setContentHtmlText(String htmlText) {
        // Null or empty input clears the text instead of parsing.
        if (null == htmlText || htmlText.isEmpty()) {
            mContentTv.setText("");
            return;
        }
        // Every occurrence of "span" becomes "spanBt", so the tag goes to BtSpanTagHandler instead
        // of the built-in HTML handling.
        Spanned spanned = Html.fromHtml(htmlText.replace("span", BT_SPAN_TAG), null,
                new BtSpanTagHandler(BT_SPAN_TAG));
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTv.setText(builder);
        LogUtil.p("RevokeDialog setContentHtmlText: " + builder.toString());
    }

    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    @Override
    public void onBackPressed() {
        // 拦截返回按键
    }

    public interface ActionListener {
        void onCancel();

        void onConfirm();
    }

    public void setButtonsEnabled(boolean enabled) {
        mCancelBtn.setEnabled(enabled);
        mConfirmBtn.setEnabled(enabled);
    }

    public void cacheSessionData(SessionRespData sessionRespData) {
        mSessionRespData = sessionRespData;
    }

    public SessionRespData getSessionRespData() {
        return mSessionRespData;
    }

    @Override
    public void show() {
        // Sizing happens after super.show, so the attributes set there apply to the shown window.
        super.show();

        adjustDialogSize();
    }

    public void adjustDialogSize() {
        Activity context = ContextBaseUtil.getInstance().getActivity();
        Window window = getWindow();
        if (null == window) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();

        boolean isTablet = DeviceUtils.INSTANCE.isTablet();
        boolean isScreenHorizontal = ScreenUtil.getInstance().isScreenLandscapePreSet(context);

        // Width is 55% of screen width on tablets, 45% in landscape and 95% otherwise, for example
        // 1026 px on a 1080 px portrait phone; height wraps the content.
        float widthRatio = isTablet ? 0.55f : isScreenHorizontal ? 0.45f : 0.95f;
        lp.width = (int) (DimensionUtil.getPhoneWidthPixels(context) * widthRatio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Clearing here makes getSessionRespData return null after any dismiss, including the
        // Cancel path.
        mSessionRespData = null;
        super.dismiss();
    }
}
