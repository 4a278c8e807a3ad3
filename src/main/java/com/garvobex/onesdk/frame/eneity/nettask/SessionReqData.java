/*
 * Request fields for a session: device properties, a token and user id, extra Args, and two
 * numeric ids.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class SessionReqData {
    public DeviceProperties deviceProperties;
    public String token;
    public String userId;
    public Args extArgs;
    public int oneId;
    public long platformIdSecond;
}
