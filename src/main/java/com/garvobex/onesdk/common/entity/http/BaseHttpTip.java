/*
 * A server tip, made of a toast text and a dialog description.
 */
package com.garvobex.onesdk.common.entity.http;

public class BaseHttpTip {
    public String toast;
    public BaseHttpTipDialog dialog;
}
