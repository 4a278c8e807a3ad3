// Stand-in for the NetEase hub SDK (com.netease.yofun.external): one game event (role created,
// upgraded, logged in) and its builder. Only the members the game's code uses.
package com.netease.yofun.external;

public class GameEventInfo {

    public final GameEventType eventType;
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String serverName;
    public final String roleType;
    public final String partyName;
    public final long powerNum;
    public final long gameVipLevel;
    public final long gameMoney;

    private GameEventInfo(GameEventInfoBuilder b) {
        eventType = b.eventType;
        roleId = b.roleId;
        roleName = b.roleName;
        roleLevel = b.roleLevel;
        serverId = b.serverId;
        serverName = b.serverName;
        roleType = b.roleType;
        partyName = b.partyName;
        powerNum = b.powerNum;
        gameVipLevel = b.gameVipLevel;
        gameMoney = b.gameMoney;
    }

    @Override
    public String toString() {
        return "GameEventInfo{" + eventType + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", roleType=" + roleType + ", partyName=" + partyName
                + ", powerNum=" + powerNum + ", gameVipLevel=" + gameVipLevel + ", gameMoney=" + gameMoney + "}";
    }

    public static class GameEventInfoBuilder {
        private GameEventType eventType;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private String serverId;
        private String serverName;
        private String roleType;
        private String partyName;
        private long powerNum;
        private long gameVipLevel;
        private long gameMoney;

        public GameEventInfoBuilder eventType(GameEventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public GameEventInfoBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameEventInfoBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameEventInfoBuilder roleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameEventInfoBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameEventInfoBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public GameEventInfoBuilder roleType(String roleType) {
            this.roleType = roleType;
            return this;
        }

        public GameEventInfoBuilder partyName(String partyName) {
            this.partyName = partyName;
            return this;
        }

        public GameEventInfoBuilder powerNum(long powerNum) {
            this.powerNum = powerNum;
            return this;
        }

        public GameEventInfoBuilder gameVipLevel(long gameVipLevel) {
            this.gameVipLevel = gameVipLevel;
            return this;
        }

        public GameEventInfoBuilder gameMoney(long gameMoney) {
            this.gameMoney = gameMoney;
            return this;
        }

        public GameEventInfo build() {
            return new GameEventInfo(this);
        }
    }
}
