package com.jalsania.sdk.common.utils.ui;

import android.app.Activity;

/**
 * The loading dialog under this package's name; it is com.garvobex.sdk.base.ui.SDKDialog.
 */
public class SDKDialog extends com.garvobex.sdk.base.ui.SDKDialog {

    public SDKDialog(Activity activity) {
        super(activity);
    }
}
