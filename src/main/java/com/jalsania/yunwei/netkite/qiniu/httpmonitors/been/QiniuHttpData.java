/*
 * Adds a start timestamp and a spend time to the shared event fields; both are write-only here and
 * stay 0 until set.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * HTTP 请求耗时
 */
public class QiniuHttpData extends QiniuBaseContentData {
    private long startTimestamp;
    private long spendTime;

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }
}
