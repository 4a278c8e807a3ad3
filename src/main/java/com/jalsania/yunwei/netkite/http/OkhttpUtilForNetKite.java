/*
 * Uploads event records to a server as gzip-compressed JSON over OkHttp and uses the local event
 * table as a retry store. Each upload carries its record or list as the request tag. The
 * asynchronous callback reads that tag back and deletes the records from QiniuEventDataDao when
 * the server accepts them, or adds them there when it does not. One instance, created with the
 * first Context passed in, shares one client and one Gson for parsing responses.
 */
package com.jalsania.yunwei.netkite.http;

import android.content.Context;

import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.ResponseBean;
import com.jalsania.yunwei.netkite.util.NetkiteLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpUtilForNetKite {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile OkhttpUtilForNetKite mInstance;
    private final Gson gson;

    /**
     * Used only to reach QiniuEventDataDao from the callbacks. The first Context given to
     * getInstance is kept for the life of the instance.
     */
    private Context context;

    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .build();

    private OkhttpUtilForNetKite(Context context) {
        gson = new Gson();
        this.context = context;
    }

    public static OkhttpUtilForNetKite getInstance(Context context) {
        if (mInstance == null) {
            synchronized (OkhttpUtilForNetKite.class) {
                if (mInstance == null) {
                    mInstance = new OkhttpUtilForNetKite(context);
                }
            }
        }
        return mInstance;
    }

    public void submitData(String url, QiniuEventData data) {
        NetkiteLog.v("url:" + url);
        String dataStr = new Gson().toJson(data);
        // A single record is sent as one JSON object, unlike the line-per-record body of
        // submitDataList.
        byte[] uploadBytes = HttpDataUtil.getGzipData(dataStr);
        submitDataToQiniuServer(url, data, uploadBytes);
    }

    private void submitDataToQiniuServer(String url, final Object tag, byte[] uploadBytes) {
        // The body has no media type of its own; the Content-Type header below supplies it.
        RequestBody multipartBody = RequestBody.create(null, uploadBytes);

        //创建一个请求对象
        final Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .header("Content-Encoding", "gzip")
                .header("Content-Type", "application/json")
                .header("User-Agent", "NetKite-Okhttp")
                .header("OsPlatform", "android")
                .tag(tag)
                .build();

        //发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // Runs on an OkHttp worker thread, so the database writes it triggers happen off the
            // caller's thread.
            @Override
            public void onFailure(Call call, IOException e) {
                //回调方法，请求失败时候调用
                NetkiteLog.d("onFailure : IOException-" + e.getLocalizedMessage());
                saveFailDataToDB(call);
            }

            // Success means a 2xx status, a body, and JSON whose code is 0. Any other outcome
            // stores the tag's records for a later retry.
            @Override
            public void onResponse(Call call, Response response) {
                //回调方法，收到响应时调用
                if (response.isSuccessful() && response.body() != null) {
                    ResponseBean resp;
                    try {
                        String resultString = HttpDataUtil.convertStreamToString(response.body().byteStream());
                        NetkiteLog.d("resultString ： " + resultString);
                        resp = gson.fromJson(resultString, ResponseBean.class);
                    } catch (Throwable t) {
                        // Closes here and returns early because the close at the end of the method
                        // is skipped.
                        response.close();
                        saveFailDataToDB(call);
                        return;
                    }
                    // An empty body makes fromJson return null, which is treated as a failure.
                    if (resp != null && resp.getCode() == 0) {
                        NetkiteLog.d("postData success");
                        deleteSuccessDataFromDB(call);
                    } else {
                        saveFailDataToDB(call);
                    }
                } else {
                    saveFailDataToDB(call);
                }
                response.close();
            }
        });
    }

    private void deleteSuccessDataFromDB(Call call) {
        // The tag is whatever submitDataToQiniuServer was given: a QiniuEventData from submitData
        // or a List from submitDataList. Any other tag is ignored.
        if (call.request().tag() instanceof QiniuEventData) {
            QiniuEventData data = (QiniuEventData) call.request().tag();
            if (data != null) {
                QiniuEventDataDao.getInstance(context).delete(data);
            }
        } else if (call.request().tag() instanceof List) {
            List<QiniuEventData> list = (List<QiniuEventData>) call.request().tag();
            QiniuEventDataDao.getInstance(context).deleteList(list);
        }
    }

    /**
     * Mirrors deleteSuccessDataFromDB, but adds the tagged records instead of deleting them.
     */
    private void saveFailDataToDB(Call call) {
        if (call.request().tag() instanceof QiniuEventData) {
            QiniuEventData data = (QiniuEventData) call.request().tag();
            if (data != null) {
                QiniuEventDataDao.getInstance(context).add(data);
            }
        } else if (call.request().tag() instanceof List) {
            List<QiniuEventData> list = (List<QiniuEventData>) call.request().tag();
            QiniuEventDataDao.getInstance(context).addList(list);
        }
    }

    public void submitDataList(String url, List<QiniuEventData> list) {
        NetkiteLog.d("submitDataList ");
        // Records are sent as newline-separated JSON objects, one per line, in list order.
        StringBuilder builder = new StringBuilder();
        for (QiniuEventData data : list) {
            String dataStr = new Gson().toJson(data);
            builder.append(dataStr).append("\n");
        }
        NetkiteLog.d(builder.toString());
        byte[] uploadBytes = HttpDataUtil.getGzipData(builder.toString());
        submitDataToQiniuServer(url, list, uploadBytes);
    }
}
