/*
 * Shows a dialog that collects an activation code and hands it, with a cached session response, to
 * a delegate. The constructor inflates the layout by resource name and attaches click handlers,
 * and the owner then sets the delegate and caches session data before the user submits. An empty
 * code only shows a toast, and a submit with no delegate shows an error toast instead of
 * forwarding. show() sizes the window after the base show, and dismiss() clears the cached session
 * and the typed code, so each new showing starts empty.
 */
package com.garvobex.onesdk.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.listener.ActivateDelegate;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;

public class ActivateDialog extends Dialog {

    // view
    private EditText mEditTextCode = null;
    private Button mButtonSummit = null;
    private ImageView mBackBtn = null;

    // delegate
    private ActivateDelegate mActivateDelegate = null;

    private SessionRespData mSessionRespData = null;

    public ActivateDialog(Context context) {
        // The style, layout and view ids are looked up by name through ResourceUtil. initView must
        // run before setOnClickListener, because the listeners attach to the views that initView
        // finds.
        super(context, ResourceUtil.getStyleId(context, "bt_activate_style"));
        initView(context);
        setOnClickListener();
    }


    private void initView(Context context) {
        // Notch handling applies only when the context is an Activity; any other context skips it
        // and just sets the content view.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (NotchCompatUtil.isNotchScreenAdapted(activity)) {
                NotchCompatUtil.immersiveDisplayCutout(getWindow());
            }
        }
        setContentView(ResourceUtil.getLayoutId(context, "dialog_bt_activate"));
        mEditTextCode = (EditText) this.findViewById(ResourceUtil.getId(context,"edittext_activate_code"));
        mButtonSummit = (Button) this.findViewById(ResourceUtil.getId(context,"button_activate_commit"));
        mBackBtn = (ImageView) this.findViewById(ResourceUtil.getId(context,
                "onesdk_activation_back"));
        // 手动关闭
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // With cancel disabled and onBackPressed empty, neither the back key nor an outside touch
        // can close the dialog; only a dismiss() call by its owner or delegate does.
        this.setOnCancelListener(null);
    }

    private void setOnClickListener(){
        mButtonSummit.setOnClickListener(v -> {
            // The code is not trimmed, so a code of only spaces passes the empty check and is
            // forwarded as typed.
            String code = mEditTextCode.getText().toString();
            // Toast strings resolve against the shared base context, not the dialog's own context.
            Context context = ContextBaseUtil.getInstance().getContext();
            if(TextUtils.isEmpty(code)) {
                ToastUtil.showMessageForShort(ResourceUtil.getStringId(context, "bt_activate_code_empty"));
                return;
            }
            if(mActivateDelegate != null){
                // The session argument is null if cacheSessionData was never called or a dismiss
                // has cleared it. The dialog does not close itself here, so closing is left to the
                // delegate.
                mActivateDelegate.onActivateCommit(code, mSessionRespData);
            } else {
                ToastUtil.showMessageForShort(ResourceUtil.getStringId(context, "bt_activate_code_error"));
            }
        });
        // The back button only notifies the delegate; with no delegate nothing happens and the
        // dialog stays open.
        mBackBtn.setOnClickListener(v -> {
            if(mActivateDelegate != null) {
                mActivateDelegate.onActivateCancel();
            }
        });
    }

    /**
     * 设置委托
     */
    public void setDelegate(ActivateDelegate f) {
        this.mActivateDelegate = f;
    }

    public void cacheSessionData(SessionRespData data) {
        // Kept until a submit forwards it; dismiss() resets it to null.
        this.mSessionRespData = data;
    }

    @Override
    public void show() {
        super.show();
        // Sizing runs on every show, so a change of orientation between showings is picked up.
        adjustDialogSize();
    }

    public void adjustDialogSize() {
        // Width is a share of the screen width of the activity held by ContextBaseUtil, with
        // tablet checked before landscape. Example: a 1080 px portrait phone gets (int)(1080 *
        // 0.95) = 1026 px, and a landscape phone at 2400 px gets 1080 px.
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 平板
        boolean isTablet = DeviceUtils.INSTANCE.isTablet();
        // 手机横屏 竖屏
        boolean isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(activity);

        float widthRatio = 0.95F;
        if (isTablet) {
            widthRatio = 0.55F;
        } else if (isLandscape) {
            widthRatio = 0.45F;
        }
        lp.width = (int) (DimensionUtil.getPhoneWidthPixels(activity) * widthRatio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }


    @Override
    public void dismiss() {
        // Because this is cleared on every dismissal, getSessionRespData returns null after any
        // close, including one made by the delegate after a commit.
        mSessionRespData = null;
        mEditTextCode.setText("");
        super.dismiss();
    }

    public SessionRespData getSessionRespData() {
        return mSessionRespData;
    }

    @Override
    public void onBackPressed() {
        //激活界面不允许返回键回退关闭
    }
}
