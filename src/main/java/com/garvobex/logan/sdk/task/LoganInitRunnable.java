/*
 * Fetches the init config for a game from the log server as soon as it is constructed, blocking
 * the calling thread for the GET request. The callback receives the server's data on success and a
 * fresh empty InitRespResultData otherwise, so it is never handed null.
 */
package com.garvobex.logan.sdk.task;

import android.text.TextUtils;

import com.garvobex.logan.sdk.entity.InitRespData;
import com.garvobex.logan.sdk.entity.InitRespResultData;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class LoganInitRunnable {

    public LoganInitRunnable(int gameId, Boolean isRelease, LoganDataCallback callback) {
        String url = LoganHttpUtil.getUrlByEnv(isRelease) + "/logan/init/config?gameId=" + gameId;
        LoganHttpUtil.doGetRequest(url, (code, data) -> {
            InitRespResultData initData = handleInitRequestCallback(code, data);
            callback.callback(initData == null ? new InitRespResultData() : initData);
        });
    }

    private InitRespResultData handleInitRequestCallback(int code, String data) {
        // The data is accepted only with HTTP 200, a non-empty body, a body code of 0 and a
        // non-null data field. Here success in the body is 0, while the upload parser expects 200.
        if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(data)) {
            InitRespData resp = new Gson().fromJson(data, InitRespData.class);
            if (resp != null && resp.code == 0 && resp.data != null) {
                return resp.data;
            }
        }
        return null;
    }

    public interface LoganDataCallback {
        void callback(InitRespResultData data);
    }
}
