// Stand-in for the ByteDance tob cloud-game login request.
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

public class CloudGameLoginInfo {
    public final String gameUserId;
    public final String gameCode;

    public CloudGameLoginInfo(String gameUserId, String gameCode) {
        this.gameUserId = gameUserId;
        this.gameCode = gameCode;
    }
}
