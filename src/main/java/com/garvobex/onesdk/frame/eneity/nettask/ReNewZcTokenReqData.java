/*
 * Request body of a token renewal: the current zcToken with its openId and userId, plus platform,
 * channel and device details.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class ReNewZcTokenReqData {
    public DeviceProperties deviceProperties;
    public int platformId;
    public String oneId;
    public String openId;
    public String userId;
    public String zcToken;
}
