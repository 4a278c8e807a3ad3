/*
 * Request for a user's real-name info: game, platform and user ids plus a sign, set once in the
 * constructor and read through getters, with no setters to change them.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Sent as form fields, all strings.
 */
public class RealNameInfoReqData {
    private String gameId;
    private String platformId;
    private String userId;
    private String sign;

    /**
     * Takes the values as given; none are checked here, so a null passes through.
     */
    public RealNameInfoReqData(String gameId, String platformId, String userId, String sign) {
        this.gameId = gameId;
        this.platformId = platformId;
        this.userId = userId;
        this.sign = sign;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }
}
