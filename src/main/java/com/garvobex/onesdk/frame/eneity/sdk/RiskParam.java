package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * The real-name data RiskController uploads. playerDuration is the play time in the game.
 */
public class RiskParam {
    public String platformUserId;
    public int platformUserType;
    public boolean isRealName;
    public boolean isAdult;
    public int age;
    public int playerDuration;
}
