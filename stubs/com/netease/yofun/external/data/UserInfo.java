// Stand-in for the NetEase hub SDK (com.netease.yofun.external.data): the account the hub's
// login hands back. Only the members the game's code uses.
package com.netease.yofun.external.data;

public class UserInfo {

    private final String uid;
    private final String token;
    private final String nickName;
    private final String avatarUrl;
    private final String extra;

    public UserInfo(String uid, String token, String nickName, String avatarUrl, String extra) {
        this.uid = uid;
        this.token = token;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", nickName=" + nickName + "}";
    }
}
