/*
 * Request fields for a user-info upload: device properties, platform and game ids, the platform
 * user, play duration and real-name info.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class UserInfoUploadReqData {
    public DeviceProperties deviceProperties;
    public int platformId;
    public int gameId;
    public int platformUserType;
    public String platformUserId;
    public int playerDuration;
    public RealNameInfo realNameInfo;
}
