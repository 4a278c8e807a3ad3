/*
 * Request body for cancelling an account deletion, filled through public fields.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class CancelDelAccountReqData {
    public int gameId;
    public int accountSysId;
    public String platformUserId;
    public String zcToken;
}
