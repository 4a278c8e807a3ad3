package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.ResourceUtils;

/**
 * Prompt texts by key and kind, from the string resources named "<key>_<kind>": kind 1 is the
 * text for the log, kind 3 the text handed to the game.
 */
public class PromptMsgUtil {

    public static String getPromptMsg(Context context, String key, int kind) {
        String msg = ResourceUtils.getStringByName(context, key + "_" + kind);
        return TextUtils.isEmpty(msg) ? key : msg;
    }
}
