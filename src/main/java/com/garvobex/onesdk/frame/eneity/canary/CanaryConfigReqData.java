/*
 * Request body asking the server about the given canary ids, with inputs and device details.
 */
package com.garvobex.onesdk.frame.eneity.canary;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class CanaryConfigReqData {
    public String[] canaryIds;
    public CanaryConfigReqInput inputs;
    public DeviceProperties device;
}
