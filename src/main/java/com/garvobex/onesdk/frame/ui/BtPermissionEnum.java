package com.garvobex.onesdk.frame.ui;

/**
 * A permission the consent panel can list. Each value names, by resource name, the title, the
 * description and the icon: a game may ship its own under the plain name, else the "_default" one
 * is shown. manifestKey is the boolean meta-data that adds an optional permission to the panel.
 */
public enum BtPermissionEnum {
    DEVICE("btPermissionDevice", "bt_permission_device"),
    FILE("btPermissionFile", "bt_permission_file"),
    CALENDAR("btPermissionCalendar", "bt_permission_calendar"),
    CAMERA("btPermissionCamera", "bt_permission_camera"),
    LOCATION("btPermissionLocation", "bt_permission_location"),
    RECORD("btPermissionRecord", "bt_permission_record"),
    SMS("btPermissionSms", "bt_permission_sms"),
    ACTIVITY("btPermissionActivity", "bt_permission_activity"),
    CALL_LOG("btPermissionCallLog", "bt_permission_call_log"),
    CONTACTS("btPermissionContacts", "bt_permission_contacts"),
    SENSORS("btPermissionSensors", "bt_permission_sensors");

    public final String manifestKey;
    public final String permissionName;
    public final String permissionNameDefault;
    public final String descriptionName;
    public final String descriptionNameDefault;
    public final String drawableName;
    public final String drawableNameDefault;

    BtPermissionEnum(String manifestKey, String resourcePrefix) {
        this.manifestKey = manifestKey;
        this.permissionName = resourcePrefix + "_name";
        this.permissionNameDefault = resourcePrefix + "_name_default";
        this.descriptionName = resourcePrefix + "_description";
        this.descriptionNameDefault = resourcePrefix + "_description_default";
        this.drawableName = resourcePrefix;
        this.drawableNameDefault = resourcePrefix + "_default";
    }
}
