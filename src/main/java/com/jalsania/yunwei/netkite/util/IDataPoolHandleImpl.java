/*
 * Process-wide singleton holding a context, a game id and an imei for the network monitor; they
 * are set one at a time, and only imei can be read back in this class. setContext keeps the
 * application context, so no activity is retained, and null clears it.
 */
package com.jalsania.yunwei.netkite.util;

import android.content.Context;

/**
 * 网络监控共用的设备与游戏数据，由 OkHttpUtil 初始化时写入
 */
public class IDataPoolHandleImpl {
    private static final IDataPoolHandleImpl INSTANCE = new IDataPoolHandleImpl();

    private Context context;
    private String gameId;
    private String imei;

    private IDataPoolHandleImpl() {
    }

    public static IDataPoolHandleImpl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }
}
