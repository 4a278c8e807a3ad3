/*
 * Context sent with a canary request: device, channel and game ids, the system version, the
 * moment, and the user and role.
 */
package com.garvobex.onesdk.frame.eneity.canary;

public class CanaryConfigReqInput {
    public String imei;
    public String cochannelId;
    public String platformId;
    public String channelId;
    public String gameId;
    public String sdkType;
    public String sysVersion;
    public long firstLaunchTime;
    /**
     * 1 SDK init, 2 login, 3 role entered.
     */
    public String moment;
    public String userId;
    public String roleId;
    public long roleCTime;
}
