/*
 * Bean for one monitoring record whose fields match the columns of the qiniueventdata table. Each
 * instance takes its time at construction from a counter shared by the whole process, so records
 * made in one run get distinct, rising times.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 上传及缓存的一条监控数据，time 同时是数据库里的唯一键
 */
public class QiniuEventData {
    /**
     * Last time handed out; it starts at 0 in each process, so times are kept distinct only within
     * one run.
     */
    private static final AtomicLong LAST_TIME = new AtomicLong();

    private String appVersion;
    private String name;
    private String qiNiuData;
    private String sdk_imei;
    private String sdkVersion;
    private String tag;
    private long time;
    private String type;

    /**
     * With the clock at 5000 and LAST_TIME at 5000, the next record gets 5001 and the one after
     * 5002; once the clock reaches 6000 it is used as is. updateAndGet retries atomically, so
     * threads building records at once never get the same value.
     */
    public QiniuEventData() {
        // trackData never sets the time: the row is stamped when it is made. Rows are deleted by
        // time, so two rows made in the same millisecond get successive values.
        time = LAST_TIME.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQiNiuData() {
        return qiNiuData;
    }

    public void setQiNiuData(String qiNiuData) {
        this.qiNiuData = qiNiuData;
    }

    public String getSdk_imei() {
        return sdk_imei;
    }

    public void setSdk_imei(String sdk_imei) {
        this.sdk_imei = sdk_imei;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    /**
     * Overwrites the stamp without going through LAST_TIME, so a time set here can equal another
     * record's.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "QiniuEventData{appVersion=" + appVersion + ", name=" + name + ", qiNiuData=" + qiNiuData
                + ", sdk_imei=" + sdk_imei + ", sdkVersion=" + sdkVersion + ", tag=" + tag + ", time=" + time
                + ", type=" + type + '}';
    }
}
