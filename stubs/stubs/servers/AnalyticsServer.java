/*
 * Stand-in for the analytics (tracking) server, on loopback. It takes the event batches that
 * SensorsDataAPI posts to <url>/pushData/mobile and keeps every event, and it tells its clock at
 * <url>/getServerTime/java as "yyyy-MM-dd HH:mm:ss SSS" in GMT+8. The app reaches it through the
 * meta-data sdkSaServerUrl.
 */
package stubs.servers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AnalyticsServer extends LoopbackServer {

    private final List<JSONObject> events = new ArrayList<>();

    public AnalyticsServer() {
        handle("/pushData/mobile", request -> {
            JSONArray batch = new JSONArray(request.text());
            synchronized (events) {
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i));
                }
            }
            return json(200, "{\"code\":0}");
        });
        handle("/getServerTime/java", request -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return new Response(200, "text/plain; charset=utf-8",
                    format.format(new Date()).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The events received so far, in order. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
