/*
 * Shows a permission hint message in a dialog pinned to the top of the screen. The constructor
 * picks the style and handles notched screens, then inflates a landscape or portrait layout looked
 * up by resource name. It makes the window fullscreen and edge-to-edge, and pads the content with
 * the left, top and right system bar insets. show(String) sets the text and shows the dialog only
 * if it is not already showing.
 */
package com.jalsania.sdk.common.utils.permission;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.NotchCompatUtil;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.ScreenUtils;
import com.jalsania.sdk.common.utils.screen.WindowInsetCompatHelper;

public class PermissionHintDialog extends Dialog {

    private TextView permissionHintTv;

    public PermissionHintDialog(Activity context) {
        super(context, ResourceUtils.getStyleIdByName(context,"bt_common_dialog_permission_hint"));
        if (NotchCompatUtil.isNotchScreenAdapted(context)) {
            NotchCompatUtil.immersiveDisplayCutout(getWindow());
        }
        initView(context);
    }


    private void initView(Activity context) {
        boolean isLand = ScreenUtils.isScreenLandscapePreSet(context);
        // The layout is chosen once, at construction, from the preset orientation.
        int stringLayoutId = isLand ? ResourceUtils.getLayoutIdByName(context,"layout_bt_common_dialog_permission_hint"):
                ResourceUtils.getLayoutIdByName(context,"layout_bt_common_dialog_permission_hint_port");
        setContentView(stringLayoutId);

        permissionHintTv = findViewById(ResourceUtils.getIdByName(context,"bt_common_dialog_permission_hint"));
        Window window = getWindow();
        if(window != null){
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setGravity(Gravity.TOP);
            // Edge-to-edge is prepared before the inset padding below. The content draws under the
            // bars, and the padding keeps the text clear of the top and sides; the bottom gets no
            // padding.
            WindowInsetCompatHelper.prepareEdgeToEdge(window);
        }
        WindowInsetCompatHelper.applyHorizontalAndTopSystemBarInsetsAsPadding(findViewById(android.R.id.content));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    public void show(String hintStr){
        // A call made while the dialog is visible is ignored, so the text already shown is not
        // replaced.
        if(isShowing()){
            return;
        }
        permissionHintTv.setText(hintStr);
        show();
    }

}
