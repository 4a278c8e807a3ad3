package jaldalix.common.host;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Request tickets: each request carries a unique ticket, and a response that echoes another one
 * was served for a different request (e.g. from a shared cache) and is reported.
 */
public final class SsRequestMonitor {
    private static final String TAG = "SsRequestMonitor";
    private static final AtomicLong sequence = new AtomicLong();

    private SsRequestMonitor() {
    }

    public static String createRequestTicket(String url) {
        return System.currentTimeMillis() + "-" + sequence.incrementAndGet();
    }

    public static void checkRequestTicket(String url, String reqTicket, String respTicket, HttpRequestInfo info) {
        // A server that does not echo the ticket is not a mismatch.
        if (reqTicket == null || respTicket == null || reqTicket.equals(respTicket)) {
            return;
        }
        if (info != null) {
            info.reqTicketUnmatch = true;
        }
        reportMonitor("req_ticket_unmatch", url, 0, true, new JSONObject());
    }

    public static void reportMonitor(String category, String path, int respCode, boolean ticketFilter, JSONObject logInfo) {
        Logger.d(TAG, category + " " + path + " status=" + respCode + " ticketUnmatch=" + ticketFilter + " " + logInfo);
    }
}
