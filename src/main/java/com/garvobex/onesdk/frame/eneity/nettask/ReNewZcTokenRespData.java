package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Answer of /common/renewZcToken: the new token.
 */
public class ReNewZcTokenRespData {
    public String zcToken;
}
