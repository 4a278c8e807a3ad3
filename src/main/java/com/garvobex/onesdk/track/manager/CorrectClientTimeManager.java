/*
 * Measures how far the device clock is from the server clock and keeps that offset for other code
 * to read. correctClientTime builds the server-time URL and passes the request to
 * ThreadUtils.runOnSingleThread. requestHttp sends an empty POST through the shared OkHttp client,
 * and the asynchronous callback parses the reply, stores the offset and posts it as a
 * TimeDiffEvent on the plugin bus. Until a reply succeeds the offset is 0, and each later
 * successful reply overwrites it.
 */
package com.garvobex.onesdk.track.manager;

import android.text.TextUtils;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.event.TimeDiffEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.util.TrackUrlUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * describe : 获取服务器时间差用于修正客户端时间误差
 */

public class CorrectClientTimeManager {

    /**
     * Server time minus device time, in milliseconds. It is volatile because the OkHttp callback
     * thread writes it while callers read it from other threads.
     */
    private volatile long timeDifference = 0;
    private static volatile CorrectClientTimeManager instance;

    private CorrectClientTimeManager() {
    }

    /**
     * Double-checked locking: the volatile instance lets the unlocked first check see a fully
     * built object. The locked second check stops two threads that race past the first check from
     * each creating one.
     */
    public static CorrectClientTimeManager getInstance(){
        if (instance == null){
            synchronized (CorrectClientTimeManager.class){
                if (instance == null){
                    instance = new CorrectClientTimeManager();
                }
            }
        }
        return instance;
    }

    public void correctClientTime(){
        String baseUrl = TrackUrlUtil.getUrl();
        // With no tracking base URL nothing is sent, and the offset keeps its last value.
        if (TextUtils.isEmpty(baseUrl)){
            return ;
        }
        String requestUrl = baseUrl + "/getServerTime/java";
        ThreadUtils.runOnSingleThread(() -> {
            try { requestHttp(requestUrl); } catch (Exception e) {}
        });
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    private void requestHttp(String getUrl) {
        LogUtil.d("correctClientTime url = " + getUrl);
        ContextBaseUtil.getInstance().getContext();
        //创建一个请求实体对象 RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), "");
        //创建一个请求
        Request request = new Request.Builder()
                .url(getUrl)
                .post(requestBody)
                .header("Connection", "close") // 主动关闭连接，实际上是通过发送含有Connection头的请求通知服务器，在做出该次回应之后关闭连接
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
    .build();

        //新建一个Call
        Call call = OkHttpUtil.getInstance().getOkHttpClient().newCall(request);
        //将创建的call进行入队，开始异步
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("correctionTime  okHttp onFailure = " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        LogUtil.d("correctionTime response.body is null");
                        return;
                    }
                    try {
                        // The body must match this pattern exactly and is read as GMT+8 wall time,
                        // so the parsed Date is an absolute instant whatever the device's own zone
                        // is. A body that doesn't match makes parse throw, and the offset stays as
                        // it was.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        Date date = sdf.parse(responseBody.string());
                        long serverTime = date.getTime();
                        // A positive result means the device clock is behind. For example, a
                        // server time of 1,000,500 ms against a device time of 1,000,000 ms gives
                        // 500, and device time plus 500 then matches the server.
                        timeDifference = serverTime - System.currentTimeMillis();
                        LogUtil.d("logTime timeDifference = " + timeDifference);
                        OnePluginBus.INSTANCE.post(new TimeDiffEvent(timeDifference));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    LogUtil.d("correctionTime response is failed");
                    response.close();
                }
            }
        });
    }
}
