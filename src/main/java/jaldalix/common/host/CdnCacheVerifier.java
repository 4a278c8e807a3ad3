package jaldalix.common.host;

import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.util.List;

/**
 * Checks that a response did not come from a CDN cache when the request carried a ticket: such a
 * response belongs to another request.
 */
public final class CdnCacheVerifier {
    private static final String TAG = "CdnCacheVerifier";

    private CdnCacheVerifier() {
    }

    public static void preVerify(String url, List<Header> headers) {
        for (Header header : headers) {
            if ("X-SS-REQ-TICKET".equalsIgnoreCase(header.getName())) {
                headers.add(new Header("Cache-Control", "no-cache"));
                return;
            }
        }
    }

    public static void postVerify(Request request, Response response, HttpRequestInfo info) {
        Header age = response.getFirstHeader("Age");
        if (age != null && request.getFirstHeader("X-SS-REQ-TICKET") != null) {
            Logger.d(TAG, "cached response for ticketed request " + request.getUrl() + " age=" + age.getValue());
            if (info != null) {
                info.reqTicketUnmatch = true;
            }
        }
    }
}
