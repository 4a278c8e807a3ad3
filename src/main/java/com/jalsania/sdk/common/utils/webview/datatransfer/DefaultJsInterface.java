package com.jalsania.sdk.common.utils.webview.datatransfer;

/**
 * The JavaScript interface object an Action was built for (v1 bridge); it carries no members of
 * its own.
 */
public class DefaultJsInterface {
}
