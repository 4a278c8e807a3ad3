// Stand-in for the ByteDance network stack's typed response wrapper.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Response;

public final class SsResponse {
    private final Response raw;

    public SsResponse(Response raw) {
        this.raw = raw;
    }

    public Response raw() {
        return raw;
    }
}
