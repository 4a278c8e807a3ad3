/*
 * Stand-in for the ad-report server that EventReductionHelper asks (POST JSON
 * /api/sdk/report/config) whether a register or pay event was already reported for a media, and
 * how much to report. An event is a duplicate when the same media, behaviour and order (or, with
 * no order, user) was asked about before; a media may be given a discounted amount (yuan) to report.
 * failNext(n) answers the next n requests with HTTP 500, as a failing server would.
 * The app reaches it through the meta-data bt_ad_report_url, set to url().
 */
package stubs.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdReportServer {
    private final LoopbackServer server = new LoopbackServer();
    private final Set<String> reported = new HashSet<>();
    private final Map<String, Double> adjustValues = new HashMap<>();
    private int failuresLeft;
    private int requestCount;

    public AdReportServer() {
        server.handle("/api/sdk/report/config", this::config);
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    public synchronized void setAdjustValue(String mediaId, double yuan) {
        adjustValues.put(mediaId, yuan);
    }

    public synchronized void failNext(int count) {
        failuresLeft = count;
    }

    public synchronized int requestCount() {
        return requestCount;
    }

    private synchronized LoopbackServer.Response config(LoopbackServer.Request request) {
        requestCount++;
        if (failuresLeft > 0) {
            failuresLeft--;
            return LoopbackServer.json(500, "{}");
        }
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        String mediaId = text(body, "mediaId");
        String behaviorCode = text(body, "behaviorCode");
        if (mediaId.isEmpty() || behaviorCode.isEmpty()) {
            return LoopbackServer.json(200, "{\"code\":400,\"message\":\"mediaId and behaviorCode are required\"}");
        }
        String order = text(body, "orderId");
        String key = mediaId + "|" + behaviorCode + "|" + (order.isEmpty() ? text(body, "openId") : order);
        JsonObject data = new JsonObject();
        data.addProperty("duplicate", !reported.add(key));
        if (adjustValues.containsKey(mediaId)) {
            data.addProperty("adjustValue", adjustValues.get(mediaId));
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("message", "ok");
        result.add("data", data);
        return LoopbackServer.json(200, result.toString());
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
