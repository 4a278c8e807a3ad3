/*
 * Adds start time, spend time, data length, host ip and user id of one timed socket connection to
 * the shared event fields. All are write-only here; numbers stay 0 and strings null until set.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * Socket 连接耗时
 */
public class QiniuSocketData extends QiniuBaseContentData {
    private long start_timestamp;
    private long spend_time;
    private long data_length;
    private String host_ip;
    private String userId;

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setSpend_time(long spend_time) {
        this.spend_time = spend_time;
    }

    public void setData_length(long data_length) {
        this.data_length = data_length;
    }

    public void setHost_ip(String host_ip) {
        this.host_ip = host_ip;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
