package com.garvobex.onesdk.frame.listener;

/**
 * Only SUCCESS is named. Other resultCode values have no constant here.
 */
public interface StoreDownloadListener {
    int SUCCESS = 0;

    /**
     * 下载结果回调
     *
     * @param resultCode 下载结果
     */
    void onResult(int resultCode);
}
