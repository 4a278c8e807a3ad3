/*
 * Lazily created singleton that records monitoring events and uploads them through
 * OkhttpUtilForNetKite to the address built by QiniuConfig. Construction opens the event DAO and
 * configures NetkiteLog from resources. It then starts a background purge of over-time rows and
 * schedules a single message one minute later that uploads every cached event. Tracking methods
 * wrap either raw JSON or a validated content object serialized with Gson into a QiniuEventData
 * carrying the device IMEI, and check the URL before submitting. Background work runs on a new
 * cached thread pool per call, and SQLite errors are logged and swallowed.
 */
package com.jalsania.yunwei.netkite.core;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.http.OkhttpUtilForNetKite;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuBaseContentData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuHttpData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuPatchData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuSocketData;
import com.jalsania.yunwei.netkite.util.IDataPoolHandleImpl;
import com.jalsania.yunwei.netkite.util.NetkiteLog;
import com.jalsania.yunwei.netkite.util.StringUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 七牛加速的管理类<br>
 * 配置清单文件<br>
 * -----------
 * <!-- 7牛加速url -->
 * <string name="qiniu_url_new" translatable="false">http://203.0.113.10:50010</string>
 * <string name="qiniu_request_path" translatable="false">/</string>
 * -----------
 */
public class QiniuHttpmonitors {
    /**
     * Log texts shared by the two background runnables below.
     */
    private static final String LOG_SKIP_CLEANUP_ON_FULL = "database or disk is full, skip cleanup task";
    private static final String LOG_SKIP_CLEANUP_ON_ERROR = "sqlite exception, skip cleanup task";

    private static final String LOG_SKIP_CACHE_POST_ON_FULL = "database or disk is full, skip cache upload task";
    private static final String LOG_SKIP_CACHE_POST_ON_ERROR = "sqlite exception, skip cache upload task";


    /**
     * 定义事件编码及事件
     */
    public enum  QiniuEvent {
        SocketEvent("701","Socket"),
        SocketFailEvent("702","SocketFail"),
        PatchEvent("801","Patch"),
        PatchFailEvent("802","PatchFail");

        private String eventId;
        private String eventName;
        QiniuEvent(String eventId,String eventName)
        {
            this.eventId = eventId;
            this.eventName = eventName;
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventName() {
            return eventName;
        }

    }

    /**
     * Set on the first getInstance call; later calls return it and ignore their context argument.
     */
    public static QiniuHttpmonitors instance;

    /**
     * The context from the first creation, read by both runnables on background threads.
     */
    Context context;

    private static final int SEND_CACHE_DATA_MSG_INDEX = 1001;


    /**
     * If the DAO returns no rows, nothing is sent; otherwise all cached events go to the server in
     * one submitDataList call.
     */
    Runnable postDbCacheRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                List<QiniuEventData> events = QiniuEventDataDao.getInstance(context).queryForAllByUpdateTime();
                if (events.size() == 0) {
                    NetkiteLog.d("There is no data to post from db");
                    return;
                }
                OkhttpUtilForNetKite.getInstance(context).
                        submitDataList(QiniuConfig.getHttpMonitorUrl(context), events);
            } catch (SQLiteFullException sqlException) {
                NetkiteLog.e(LOG_SKIP_CACHE_POST_ON_FULL, sqlException);
            } catch (SQLiteException dbException) {
                NetkiteLog.e(LOG_SKIP_CACHE_POST_ON_ERROR, dbException);
            }
        }
    };

    /**
     * Unlike DeleteOverCacheTask, only SQLite exceptions are caught here; any other exception
     * reaches the executor thread.
     */
    Runnable deleteOverCacheRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                QiniuEventDataDao.getInstance(context).deleteOverTimeData();
            } catch (SQLiteFullException sqlException) {
                NetkiteLog.e(LOG_SKIP_CLEANUP_ON_FULL, sqlException);
            } catch (SQLiteException dbException) {
                NetkiteLog.e(LOG_SKIP_CLEANUP_ON_ERROR, dbException);
            }
        }
    };

    private QiniuHttpmonitors(Context context) {
        this.context = context;
        // Calling getInstance creates the DAO early; the returned object is not kept.
        QiniuEventDataDao.getInstance(context);
        // Logging is configured before the first purge or upload can log anything.
        NetkiteLog.initLogConfig(QiniuConfig.getLogTagName(context), QiniuConfig.getLogStackTrace(context),
                        QiniuConfig.getLogLevel(context));
        deleteOverTimeData();
        // The no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // call must come from a thread that has one, such as the main thread.
        Handler cacheHandler = new DbCacheHandler();
        // 1 * 60 * 1000 = 60000 ms; the message is sent once and the handler does not resend it,
        // so this cache upload runs once per instance.
        cacheHandler.sendEmptyMessageDelayed(SEND_CACHE_DATA_MSG_INDEX, 1 * 60 * 1000);
    }

    public static QiniuHttpmonitors getInstance(Context context) {
        if (instance == null) {
            instance = new QiniuHttpmonitors(context);
        }
        return instance;
    }

    /**
     * Rejects a null object, then an empty event id, event name or game id, in that order, logging
     * the first failure.
     */
    private boolean checkEventData(QiniuBaseContentData contentData) {
        if (contentData == null) {
            NetkiteLog.e("contentData is null");
            return false;
        }
        if (TextUtils.isEmpty(contentData.getEventId())) {
            NetkiteLog.e("EventId is null");
            return false;
        }
        if (TextUtils.isEmpty(contentData.getEventName())) {
            NetkiteLog.e("EventName is null");
            return false;
        }
        if (TextUtils.isEmpty(contentData.getGameId())) {
            NetkiteLog.e("GameId is null");
            return false;
        }
        return true;
    }


    /**
     * 统计JSON数据
     * @param qiNiuData 要上传的JSON数据
     */
    public void trackData(String qiNiuData) {
        // Any exception while building or posting is logged so tracking never throws to the
        // caller.
        try {
            QiniuEventData eventData = new QiniuEventData();
            eventData.setQiNiuData(qiNiuData);
            eventData.setSdk_imei(IDataPoolHandleImpl.getInstance().getImei());
            postHttpmonitorData(eventData);
        } catch (Exception e) {
            NetkiteLog.e("Data track is broken ,msg :" + e.getLocalizedMessage());
        }
    }

    /**
     * 统计数据
     * @param contentData 数据内容
     */
    public void trackData(QiniuBaseContentData contentData) {
        try {
            if (!checkEventData(contentData)) {
                return;
            }
            QiniuEventData eventData = new QiniuEventData();
            // Gson serializes by the runtime class, so subclass fields such as those of
            // QiniuHttpData are included.
            eventData.setQiNiuData(new Gson().toJson(contentData));
            eventData.setSdk_imei(IDataPoolHandleImpl.getInstance().getImei());
            postHttpmonitorData(eventData);
        } catch (Exception e) {
            NetkiteLog.e("Data track is broken ,msg :" + e.getLocalizedMessage());
        }
    }

    /**
     * 统计HTTP数据
     * @param qiniuHttpData 数据内容
     */
    public void trackHttpData(QiniuHttpData qiniuHttpData) {
        // Delegates to trackData, so the same field validation applies.
        trackData(qiniuHttpData);
    }

    /**
     * 统计Socket数据
     * @param qiniuSocketData 数据内容
     */
    public void trackSocketData(QiniuSocketData qiniuSocketData) {
        trackData(qiniuSocketData);
    }

    /**
     * 统计补丁数据
     * @param qiniuPatchData 数据内容
     */
    public void trackPatchData(QiniuPatchData qiniuPatchData) {
        trackData(qiniuPatchData);
    }

    private void postHttpmonitorData(final QiniuEventData eventData) {
        NetkiteLog.d(String.format("Track qiNiuData : < %s >", eventData.toString()));
        String url = QiniuConfig.getHttpMonitorUrl(context);
        // Both the empty check and StringUtil.isUrl must pass; otherwise the method returns
        // without submitting the event.
        if (TextUtils.isEmpty(url)) {
            NetkiteLog.e("Url can not be found in the config xml");
            return;
        }
        if (!StringUtil.isUrl(url)) {
            NetkiteLog.e("There is a illegal url in the config xml , illegal url :" + url);
            return;
        }
        OkhttpUtilForNetKite.getInstance(context).submitData(url, eventData);
    }

    public void deleteOverTimeData() {
        // Each call creates a new cached thread pool to run the purge.
        Executors.newCachedThreadPool().execute(deleteOverCacheRunnable);
    }

    /**
     * 上传补偿机制<br>
     * 检查数据是否保存在数据库里，如果有，则发送给服务器<br>
     * 启动1分钟后检查一次，检查到有数据就发送给服务器
     */
    public class DbCacheHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only SEND_CACHE_DATA_MSG_INDEX triggers an upload; other message codes are ignored.
            if (msg.what == SEND_CACHE_DATA_MSG_INDEX) {
                postDbCacheDataToServer();
            }
        }
    }

    public void postDbCacheDataToServer() {
        // Runs the cached-data upload off the calling thread on a newly created pool.
        Executors.newCachedThreadPool().execute(postDbCacheRunnable);
    }
}
