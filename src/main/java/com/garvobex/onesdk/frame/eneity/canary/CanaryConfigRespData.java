/*
 * Server answer to a canary request: status code, message and the canary configs.
 */
package com.garvobex.onesdk.frame.eneity.canary;

import java.util.ArrayList;

/**
 * code 0 is success.
 */
public class CanaryConfigRespData {
    public int code;
    public String message;
    public ArrayList<CanaryConfig> data;
}
