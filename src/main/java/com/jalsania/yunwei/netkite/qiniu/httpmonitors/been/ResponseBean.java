/*
 * Holds only the reply code, with no setter; a reply without code leaves it 0, the success value.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * 监控服务器的应答，code 为 0 表示成功
 */
public class ResponseBean {
    private int code;

    public int getCode() {
        return code;
    }
}
