package com.garvobex.onesdk.frame.eneity.sdk;

import java.util.Map;

/**
 * A game role as the game reports it. type: 1 create, 2 enter, 3 upgrade, 4 pay.
 */
public class GameRoleInfo {
    private int type;
    private String roleId;
    private String roleName;
    private Integer roleLevel;
    private String serverId;
    private String serverName;
    private Long roleCTime;
    private String loginTime;
    private String lastLogoutTime;
    private Long registerTime;
    private Integer vipLevel;
    private String logoutTime;
    private String onlineTime;
    private long roleExp;
    private long expGain;
    private String scene;
    private String lastOperation;
    private long roleLevelMTime;
    private long power;
    private String gameRoleBalance;
    private String guildId;
    private String guildName;
    private Integer guildLevel;
    private String guildLeader;
    private Map<String, String> ext;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLastLogoutTime() {
        return lastLogoutTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public Long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Long registerTime) {
        this.registerTime = registerTime;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getRoleExp() {
        return roleExp;
    }

    public void setRoleExp(long roleExp) {
        this.roleExp = roleExp;
    }

    public long getExpGain() {
        return expGain;
    }

    public void setExpGain(long expGain) {
        this.expGain = expGain;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    public long getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(long roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public Integer getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(Integer guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{" +
                "type=" + type +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleCTime=" + roleCTime +
                ", loginTime='" + loginTime + '\'' +
                ", lastLogoutTime='" + lastLogoutTime + '\'' +
                ", registerTime=" + registerTime +
                ", vipLevel=" + vipLevel +
                ", logoutTime='" + logoutTime + '\'' +
                ", onlineTime='" + onlineTime + '\'' +
                ", roleExp=" + roleExp +
                ", expGain=" + expGain +
                ", scene='" + scene + '\'' +
                ", lastOperation='" + lastOperation + '\'' +
                ", roleLevelMTime=" + roleLevelMTime +
                ", power=" + power +
                ", gameRoleBalance='" + gameRoleBalance + '\'' +
                ", guildId='" + guildId + '\'' +
                ", guildName='" + guildName + '\'' +
                ", guildLevel=" + guildLevel +
                ", guildLeader='" + guildLeader + '\'' +
                ", ext=" + ext +
                '}';
    }
}
