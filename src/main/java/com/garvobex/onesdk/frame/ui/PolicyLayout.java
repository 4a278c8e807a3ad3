/*
 * Builds a privacy-policy consent panel. Construction inflates its layout, fills a text with a
 * clickable terms link and a clickable privacy link, and wires agree and disagree buttons. Agree
 * disables itself and calls the listener passed to setOnClickListener, while disagree ends the
 * process with System.exit(0). show re-enables agree and makes the panel visible.
 * adjustPolicyLayoutSize sizes the panel for tablet, landscape or portrait once it has layout
 * params.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.utils.NonDisclosureHelper;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.garvobex.sdk.base.util.ColorUtils;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

public class PolicyLayout extends LinearLayout {

    private Button agreeBtn;
    private OnClickListener mListener;

    public PolicyLayout(Context context) {
        super(context);
        initPolicyLayout(context);
    }

    public PolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPolicyLayout(context);
    }

    /**
     * This takes the panel's own OnClickListener interface, so it overloads rather than overrides
     * View.setOnClickListener. It must be set before agree can be tapped, since the click handler
     * calls it directly.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    private void initPolicyLayout(Context context) {
        // The context must be an Activity or this cast throws; inflating with this as root
        // attaches the layout and returns this view.
        Activity activity = (Activity) context;
        LinearLayout policyLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(activity, "layout_bt_policy"), this);

        TextView contentTv = policyLayout.findViewById(ResourceUtil.getId(activity, "bt_tv_policy_content"));
        setPolicyContent(activity, contentTv);

        //同意
        agreeBtn = policyLayout.findViewById(ResourceUtil.getId(activity, "bt_btn_policy_agree"));
        agreeBtn.setOnClickListener(v -> {
            // Agree is disabled before the callback, so repeated taps do nothing until show
            // enables it again.
            setBtnState(false);
            mListener.onAgreeBtnClick();
        });
        //不同意
        Button disAgreeBtn = policyLayout.findViewById(ResourceUtil.getId(activity, "bt_btn_policy_disagree"));
        disAgreeBtn.setOnClickListener(v -> {
            // Declining ends the whole process with exit status 0 rather than only closing the
            // panel.
            System.exit(0);
        });
    }

    public void show() {
        setBtnState(true);
        setVisibility(VISIBLE);
    }

    private void setBtnState(boolean enable) {
        agreeBtn.setClickable(enable);
        agreeBtn.setEnabled(enable);
    }

    /**
     * 根据不同机型调整自身不同size
     * true for tablet, false for phone
     *
     * @param context activity
     */
    public void adjustPolicyLayoutSize(Activity context) {
        // Call this once the panel has layout params. Unlike the permission panel, landscape width
        // here is always 0.9765 of screen height, about 352 dp for 360 dp; portrait width is 90%
        // of screen width and the height wraps the content.
        int widthDp = ConvertUtils.px2dp(DimensionUtil.getPhoneWidthPixels(context));
        int heightDp = ConvertUtils.px2dp(DimensionUtil.getPhoneHeightPixels(context));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        boolean isTablet = DeviceUtils.INSTANCE.isTablet();
        boolean isScreenHorizontal = ScreenUtil.getInstance().isScreenLandscapePreSet(context);
        if (isTablet) {
            layoutParams.width = ConvertUtils.dp2px(widthDp * 0.65f);
            layoutParams.height = ConvertUtils.dp2px(widthDp * 0.585f);
        } else if (isScreenHorizontal) {
            layoutParams.height = ConvertUtils.dp2px(heightDp * 0.93f);
            layoutParams.width = ConvertUtils.dp2px(heightDp * 0.9765f);
        } else {
            layoutParams.width = ConvertUtils.dp2px(widthDp * 0.9f);
            layoutParams.height = WRAP_CONTENT;
        }
        setLayoutParams(layoutParams);
    }

    private void setPolicyContent(Activity context, TextView contentTv) {
        String channelStr = PolicyUtil.getPolicyChannel();
        String protocolStr = PolicyUtil.getProtocolName();
        String privacyStr = PolicyUtil.getPrivacyName();

        String policyChildrenProtect = "";
        if (BtUtil.getInstance().isPlatformTianti()) {
            policyChildrenProtect = context.getString(ResourceUtil.getStringId(context, "bt_policy_children_protect"));
        } else {
            policyChildrenProtect = context.getString(ResourceUtil.getStringId(context, "bt_policy_children_protect_platform"));
        }

        String btPolicyContent = context.getString(ResourceUtil.getStringId(context, "bt_policy_content"));

        // 如果是不披露游戏 移除附加说明
        if (NonDisclosureHelper.isNonDisclosureGame()) {
            // Non-disclosure games drop the appendix placeholder before formatting, so the fourth
            // argument then goes unused.
            btPolicyContent = btPolicyContent.replace("（附%4$s）", "");
        }
        // The arguments fill the channel, terms name, privacy name and children-protection text,
        // in that order.
        btPolicyContent = "　　" + String.format(btPolicyContent, channelStr, protocolStr, privacyStr, policyChildrenProtect);       // 中文空格两个补全段差

        LogUtil.d("btPolicyContent.len=" + btPolicyContent.length() + ", " + btPolicyContent);

        SpannableStringBuilder builder = new SpannableStringBuilder(btPolicyContent);
        int color = ColorUtils.getColor(ResourceUtil.getColorId(context, "bt_revision_dark_yellow"));

        // The offsets depend on the resource wording and on the channel name, which comes before
        // the links. Example: a 4-character channel and two 6-character names give terms 32 to 40
        // and privacy 41 to 49.
        int protocolStart = 28;                                              // 固定前缀长度
        protocolStart += channelStr.length();
        int protocolEnd = protocolStart + protocolStr.length() + 2;          // 触发响应span

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                context.startActivity(BrowserHelper.getUrlIntent(context, PolicyUtil.getProtocolUrl()));
            }
        }, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyStart = protocolEnd + 1;                           // 包含注册协议间距
        int privacyEnd = privacyStart + privacyStr.length() + 2;

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                context.startActivity(BrowserHelper.getUrlIntent(context, PolicyUtil.getPrivacyUrl()));
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // setBreakStrategy exists only from API 23, hence the version check; balanced breaking
        // evens out the line lengths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentTv.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        }
        contentTv.setText(builder);
    }

    public interface OnClickListener {

        void onAgreeBtnClick();
    }
}
