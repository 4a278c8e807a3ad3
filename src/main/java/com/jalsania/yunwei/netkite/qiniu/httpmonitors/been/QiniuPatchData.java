/*
 * Adds start time, spend time, data length and url of one timed download to the shared event
 * fields. They are write-only here and named with underscores, unlike QiniuHttpData.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * 补丁下载耗时
 */
public class QiniuPatchData extends QiniuBaseContentData {
    private long start_timestamp;
    private long spend_time;
    private long data_length;
    private String url;

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setSpend_time(long spend_time) {
        this.spend_time = spend_time;
    }

    public void setData_length(long data_length) {
        this.data_length = data_length;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
