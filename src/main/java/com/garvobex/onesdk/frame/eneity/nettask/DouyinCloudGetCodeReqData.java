/*
 * Request body for a cloud game code: channel, app and user ids, risk info and package type.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class DouyinCloudGetCodeReqData {
    public String oneId;
    public String appId;
    public String userId;
    public String riskInfo;
    public Integer osdkPkgType;
}
