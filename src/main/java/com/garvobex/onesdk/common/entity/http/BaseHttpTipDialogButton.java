/*
 * One tip button: its label, and the action BtAlertDialog runs when it is tapped.
 */
package com.garvobex.onesdk.common.entity.http;

public class BaseHttpTipDialogButton {
    public String text;
    public BaseHttpTipDialogButtonAction action;

    public BaseHttpTipDialogButton(String text, BaseHttpTipDialogButtonAction action) {
        this.text = text;
        this.action = action;
    }
}
