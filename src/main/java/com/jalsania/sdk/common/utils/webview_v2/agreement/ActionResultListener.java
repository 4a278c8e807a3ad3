/*
 * Callback contract for named, versioned actions that carry a data map: implementers must answer
 * getAction with a string, while postAction, callAction and goAction default to doing nothing.
 */
package com.jalsania.sdk.common.utils.webview_v2.agreement;

import java.util.Map;

public interface ActionResultListener {
    String getAction(String name, String version, Map<String, Object> dataMap);

    default void postAction(String name, String version, Map<String, Object> dataMap) {
    }

    default void callAction(String name, String version, Map<String, Object> dataMap) {
    }

    default void goAction(String name, String version, Map<String, Object> dataMap) {
    }
}
