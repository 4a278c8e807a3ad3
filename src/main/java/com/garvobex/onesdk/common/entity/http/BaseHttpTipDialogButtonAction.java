package com.garvobex.onesdk.common.entity.http;

/**
 * What a tip button does: type "close" hides the dialog, "url" opens data in the browser.
 */
public class BaseHttpTipDialogButtonAction {
    public String type;
    public String data;

    public BaseHttpTipDialogButtonAction(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
