// Stand-in for the ByteDance network stack's request context, filled from the response.
package com.bytedance.ttnet.http;

import org.json.JSONObject;

public class RequestContext {
    public JSONObject headers;
    public int status;
    public String remoteIp;
}
