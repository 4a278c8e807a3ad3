/*
 * The text of a tip dialog plus its buttons, each with a label and an action.
 */
package com.garvobex.onesdk.common.entity.http;

import java.util.ArrayList;

public class BaseHttpTipDialog {
    public String title;
    public String content;
    public ArrayList<BaseHttpTipDialogButton> buttons;
}
