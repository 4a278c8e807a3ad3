package com.jalsania.sdk.common.utils.webview_v2.agreement;

import java.util.Map;

/**
 * Receives the page's bridge actions ("_action" go/get/post/call) with their "_target", "_cb" and
 * the whole message.
 */
public interface ActionListener {
    void goAction(String target, String cb, Map<String, Object> map);

    void getAction(String target, String cb, Map<String, Object> map);

    void postAction(String target, String cb, Map<String, Object> map);

    void callAction(String target, String cb, Map<String, Object> map);
}
