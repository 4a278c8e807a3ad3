package com.garvobex.onesdk.frame.browser;

/**
 * The kind of file a page's file chooser asks for. contentUri is the MIME type given to the picker.
 */
public enum FileType {
    IMG("image/*"),
    VIDEO("video/*");

    public final String contentUri;

    FileType(String contentUri) {
        this.contentUri = contentUri;
    }
}
