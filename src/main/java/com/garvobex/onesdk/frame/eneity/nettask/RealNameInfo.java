/*
 * A user's real-name status: whether verified, whether adult, and the age.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class RealNameInfo {
    public boolean realName;
    public boolean adult;
    public int age;
}
