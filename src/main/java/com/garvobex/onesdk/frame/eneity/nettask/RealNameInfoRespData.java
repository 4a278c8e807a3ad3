/*
 * Answer to a real-name request, wrapping the user's real-name info.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class RealNameInfoRespData {
    public RealNameInfo realNameInfo;
}
