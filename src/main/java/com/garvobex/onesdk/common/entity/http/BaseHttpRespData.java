package com.garvobex.onesdk.common.entity.http;

/**
 * The part of every server response that may carry a tip for the user.
 */
public class BaseHttpRespData {
    public BaseHttpTip tip;
}
