// Stand-in for outside code (com.jszc.sdk.entity.CustomJsInterface), which no registry serves.
// It marks objects that are handed to a WebView as JavaScript interfaces; the only caller,
// BaseJavascriptInterface, calls no member of it.
package com.jszc.sdk.entity;

public interface CustomJsInterface {
}
