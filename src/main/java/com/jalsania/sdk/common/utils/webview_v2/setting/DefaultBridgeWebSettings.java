package com.jalsania.sdk.common.utils.webview_v2.setting;

/**
 * The settings a BridgeWebView uses when the builder gives none.
 */
public class DefaultBridgeWebSettings extends BridgeWebSettings {

    public DefaultBridgeWebSettings() {
        super(null);
    }

    public static DefaultBridgeWebSettings create() {
        return new DefaultBridgeWebSettings();
    }
}
