package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.content.Context;

import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * The SDK's context holder under its older name. It hands on to ContextBaseUtil, which is the
 * one that gets set, so that what is set there is what is read here.
 */
public class ContextUtil2 {

    private static final ContextUtil2 instance = new ContextUtil2();

    private ContextUtil2() {
    }

    public static ContextUtil2 getInstance() {
        return instance;
    }

    public Context getContext() {
        return ContextBaseUtil.getInstance().getContext();
    }

    public Context getApplicationContext() {
        return ContextBaseUtil.getInstance().getApplicationContext();
    }

    public Activity getActivity() {
        return ContextBaseUtil.getInstance().getActivity();
    }
}
