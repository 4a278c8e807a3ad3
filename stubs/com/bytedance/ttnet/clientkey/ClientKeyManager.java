// Stand-in for the ByteDance network stack's client-key manager: it keeps the client key that a
// response hands out (header x-tt-client-key) and sends it back on later requests.
package com.bytedance.ttnet.clientkey;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public final class ClientKeyManager {
    private static final String HEADER = "x-tt-client-key";
    private static final ClientKeyManager INSTANCE = new ClientKeyManager();
    private volatile String clientKey;

    public static ClientKeyManager gO() {
        return INSTANCE;
    }

    public void a(List<Header> requestHeaders, Request.Metrics metrics) {
        if (clientKey != null) {
            requestHeaders.add(new Header(HEADER, clientKey));
        }
    }

    public void a(Request request, Response response) {
        Header header = response.getFirstHeader(HEADER);
        if (header != null) {
            clientKey = header.getValue();
        }
    }
}
