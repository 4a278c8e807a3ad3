package com.garvobex.onesdk.common.utils;

import android.content.Context;

/**
 * The game's ids from the manifest: game id (garvobexId), platform id (btplatformId) and one id
 * (btoneId).
 */
public class BtUtil {

    /**
     * Platform id of the Tianti platform itself; any other platform id is a joint-operation build.
     */
    private static final int PLATFORM_ID_TIANTI = 1;

    private static volatile BtUtil instance;

    private BtUtil() {
    }

    public static BtUtil getInstance() {
        if (instance == null) {
            synchronized (BtUtil.class) {
                if (instance == null) {
                    instance = new BtUtil();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return ContextUtil2.getInstance().getContext();
    }

    public int getGameId() {
        return ManifestUtil.getIntMetaData(getContext(), "garvobexId");
    }

    public int getPlatformId() {
        return ManifestUtil.getIntMetaData(getContext(), "btplatformId");
    }

    public int getOneId() {
        return ManifestUtil.getIntMetaData(getContext(), "btoneId");
    }

    public boolean isPlatformTianti() {
        return getPlatformId() == PLATFORM_ID_TIANTI;
    }
}
