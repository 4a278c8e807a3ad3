// Stand-in for the NetEase hub SDK (com.netease.yofun.external.data): what the hub knows of the
// channel and the signed-in account. Only the members the game's code uses.
package com.netease.yofun.external.data;

public class ApiInfo {

    private final String channel;
    private final String channelToken;
    private final String channelUid;
    private final String hubAppId;
    private final String hubUid;
    private final String channelVersion;
    private final String hubDeviceId;

    public ApiInfo(String channel, String channelToken, String channelUid, String hubAppId, String hubUid,
                   String channelVersion, String hubDeviceId) {
        this.channel = channel;
        this.channelToken = channelToken;
        this.channelUid = channelUid;
        this.hubAppId = hubAppId;
        this.hubUid = hubUid;
        this.channelVersion = channelVersion;
        this.hubDeviceId = hubDeviceId;
    }

    public ApiInfo copy() {
        return new ApiInfo(channel, channelToken, channelUid, hubAppId, hubUid, channelVersion, hubDeviceId);
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getHubAppId() {
        return hubAppId;
    }

    public String getHubUid() {
        return hubUid;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public String getHubDeviceId() {
        return hubDeviceId;
    }
}
