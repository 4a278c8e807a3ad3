// Stand-in for the ByteDance network stack's raw response.
package com.bytedance.retrofit2.client;

import java.util.ArrayList;
import java.util.List;

public final class Response {
    private final String url;
    private final int status;
    private final List<Header> headers;
    private final Object extraInfo;

    public Response(String url, int status, List<Header> headers, Object extraInfo) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.extraInfo = extraInfo;
    }

    static Header firstHeader(List<Header> headers, String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public List<Header> headers(String name) {
        List<Header> result = new ArrayList<>();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                result.add(header);
            }
        }
        return result;
    }

    public Header getFirstHeader(String name) {
        return firstHeader(headers, name);
    }

    public Object getExtraInfo() {
        return extraInfo;
    }
}
