// Stand-in for the ByteDance network stack's request: URL, headers and per-stage timings.
package com.bytedance.retrofit2.client;

import java.util.ArrayList;
import java.util.List;

public final class Request {
    /** Durations in milliseconds of the interceptor stages. */
    public static final class Metrics {
        public long filterDupQueryDuration;
        public long encryptRequestDuration;
        public long genReqTicketDuration;
        public long preCdnCacheVerifyDuration;
        public long commandListenerDuration;
        public long checkReqTicketDuration;
        public long postCdnCacheVerifyDuration;
    }

    private final String url;
    private final List<Header> headers;
    private final Metrics metrics;

    private Request(String url, List<Header> headers, Metrics metrics) {
        this.url = url;
        this.headers = headers;
        this.metrics = metrics;
    }

    public Request(String url, List<Header> headers) {
        this(url, new ArrayList<>(headers), new Metrics());
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public Header getFirstHeader(String name) {
        return Response.firstHeader(headers, name);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String url;
        private List<Header> headers;
        private final Metrics metrics;

        Builder(Request request) {
            url = request.url;
            headers = request.headers;
            metrics = request.metrics;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = new ArrayList<>(headers);
            return this;
        }

        public Request build() {
            return new Request(url, headers, metrics);
        }
    }
}
