/*
 * Data holder for a registration: user id, user type name, framework SDK version and mediaId, in
 * public fields set by the constructors.
 */
package com.garvobex.onesdk.common.lebian.event;

public class RegisterEvent {
    public String userId;
    public String userTypeName;
    public String frameSdkVersion;
    public int mediaId;

    /**
     * Delegates with mediaId 0.
     */
    public RegisterEvent(String userId, String userTypeName, String frameSdkVersion) {
        this(userId, userTypeName, frameSdkVersion, 0);
    }

    public RegisterEvent(String userId, String userTypeName, String frameSdkVersion, int mediaId) {
        this.userId = userId;
        this.userTypeName = userTypeName;
        this.frameSdkVersion = frameSdkVersion;
        this.mediaId = mediaId;
    }
}
