/*
 * Wraps the Lebian client's CustomizeTask and keeps switches that are set from outside. Each call
 * builds a fresh CustomizeTask from the context, so no connection object is kept here.
 * runningOnYun asks the task whether a host is connected, and sendAsyncCustomizeMessage passes a
 * JSON string to it. The switches and weiduanVersion are static and shared across the process,
 * starting as false and null. Only reyunSwitch has a getter.
 */
package com.garvobex.onesdk.common.lebian;

import android.content.Context;

import com.excean.lysdk.client.task.CustomizeTask;

/**
 * 乐变云端环境：是否运行在云端宿主上，与宿主的消息往来，以及宿主下发的开关。
 */
public class LebianManager {

    private static boolean reyunSwitch;
    private static boolean gdtSwitch;
    private static boolean toutiaoSwitch;
    private static boolean kuaishouSwitch;
    private static String weiduanVersion;

    /**
     * 是否运行在乐变云端宿主上
     */
    public static boolean runningOnYun(Context context) {
        return new CustomizeTask(context).isHostConnected();
    }

    /**
     * 向宿主异步发送一条自定义消息（json）
     */
    public static void sendAsyncCustomizeMessage(Context context, String json) {
        new CustomizeTask(context).sendAsyncCustomizeMessage(json);
    }

    public static boolean isReyunSwitch() {
        return reyunSwitch;
    }

    public static void setReyunSwitch(boolean reyunSwitch) {
        LebianManager.reyunSwitch = reyunSwitch;
    }

    public static void setGdtSwitch(boolean gdtSwitch) {
        LebianManager.gdtSwitch = gdtSwitch;
    }

    public static void setToutiaoSwitch(boolean toutiaoSwitch) {
        LebianManager.toutiaoSwitch = toutiaoSwitch;
    }

    public static void setKuaishouSwitch(boolean kuaishouSwitch) {
        LebianManager.kuaishouSwitch = kuaishouSwitch;
    }

    public static void setWeiduanVersion(String weiduanVersion) {
        LebianManager.weiduanVersion = weiduanVersion;
    }
}
