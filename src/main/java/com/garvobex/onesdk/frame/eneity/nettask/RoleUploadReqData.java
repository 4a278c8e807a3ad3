/*
 * Request body that reports a role, by id and name, for a user with channel and device details.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class RoleUploadReqData {
    public DeviceProperties deviceProperties;
    public String oneId;
    public String userId;
    public String roleId;
    public String roleName;
}
