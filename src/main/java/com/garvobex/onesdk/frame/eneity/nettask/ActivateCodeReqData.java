/*
 * Request body of an activation code check: the code, the user, the channel oneId and device
 * details.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class ActivateCodeReqData {
    public DeviceProperties deviceProperties;
    public String userId;
    public int oneId;
    public String activateCode;
}
