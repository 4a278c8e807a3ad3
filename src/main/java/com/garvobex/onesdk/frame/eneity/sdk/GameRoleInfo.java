/*
 * Plain holder for a game role that the game fills through setters and hands to the role calls of
 * ISDKOpenInterface, such as createRole, enterGame, upgradRole and beforeGameStop. Only the
 * identity fields (type, role id and name, level, server id and name) and ext have getters. The
 * remaining fields have setters only, so within this class they are read back only by toString.
 * Nothing here validates or defaults a value: whatever the game sets, null included, is kept as
 * given.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import java.util.Map;

/**
 * A game role as the game reports it. type: 1 create, 2 enter, 3 upgrade, 4 pay.
 */
public class GameRoleInfo {
    /**
     * Any int is stored; nothing here checks it against the listed event codes.
     */
    private int type;
    private String roleId;
    private String roleName;
    /**
     * Boxed, so null can mean the game gave no level; toString then prints roleLevel=null rather
     * than a number.
     */
    private Integer roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Creation and register times are Long, but the login, logout and online times below are
     * Strings, so no one time format is imposed across these fields.
     */
    private Long roleCTime;
    private String loginTime;
    private String lastLogoutTime;
    private Long registerTime;
    /**
     * Boxed like roleLevel, so an unset VIP level stays null instead of reading as 0.
     */
    private Integer vipLevel;
    private String logoutTime;
    private String onlineTime;
    /**
     * Primitive, so an unset experience value reads as 0, which cannot be told apart from a real
     * 0, unlike the boxed Integer and Long fields.
     */
    private long roleExp;
    private long expGain;
    private String scene;
    private String lastOperation;
    /**
     * Also primitive, so it defaults to 0 when the game never sets it.
     */
    private long roleLevelMTime;
    private long power;
    /**
     * A String rather than a number, so any balance text the game passes is kept unparsed.
     */
    private String gameRoleBalance;
    private String guildId;
    private String guildName;
    private Integer guildLevel;
    private String guildLeader;
    /**
     * Held by reference: setExt keeps the caller's map and getExt returns that same map, so a
     * change made through either side is seen by both.
     */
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

    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public void setRegisterTime(Long registerTime) {
        this.registerTime = registerTime;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setRoleExp(long roleExp) {
        this.roleExp = roleExp;
    }

    public void setExpGain(long expGain) {
        this.expGain = expGain;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    public void setRoleLevelMTime(long roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(Integer guildLevel) {
        this.guildLevel = guildLevel;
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

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null String prints as
     * quoted text while a null number prints bare. For example, roleId null and roleLevel null
     * give roleId='null', roleLevel=null. ext is printed with Map's own toString.
     */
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
