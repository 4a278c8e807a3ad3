// Stand-in for the ByteDance network stack's per-request info.
package com.bytedance.ttnet.http;

public class HttpRequestInfo {
    public Object reqContext;
    public String remoteIp;
    public boolean reqTicketUnmatch;
}
