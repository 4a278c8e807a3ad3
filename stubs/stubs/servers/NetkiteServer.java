/*
 * Stand-in for the network-monitoring (netkite) server, which can't be had here. It takes the
 * gzipped POST that OkhttpUtilForNetKite sends (one JSON event per line), checks each event and
 * answers {"code":0} when all are good, or a non-zero code with the reason. Runs and tests point
 * QiniuConfig.setQiniuUrl (the bt_netkit_server_url setting) at url().
 */
package stubs.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class NetkiteServer {
    private final LoopbackServer server = new LoopbackServer();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();

    /** @param path the request path, as in the qiniu_request_path resource */
    public NetkiteServer(String path) {
        server.handle(path, this::receive);
    }

    public String url() {
        return server.url();
    }

    /** Every event accepted so far, in arrival order. */
    public List<JsonObject> events() {
        return events;
    }

    public void stop() {
        server.stop();
    }

    private LoopbackServer.Response receive(LoopbackServer.Request req) {
        if (!"POST".equals(req.method)) {
            return answer(405, 405, "POST only");
        }
        List<JsonObject> batch = new ArrayList<>();
        try {
            String text = "gzip".equals(req.headers.get("content-encoding")) ? gunzip(req.body) : req.text();
            for (String line : text.split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonObject event = JsonParser.parseString(line).getAsJsonObject();
                if (!event.has("qiNiuData") || !event.has("time")) {
                    return answer(200, 2, "event without qiNiuData or time: " + line);
                }
                batch.add(event);
            }
        } catch (IOException | RuntimeException e) {
            return answer(400, 1, "unreadable body: " + e);
        }
        if (batch.isEmpty()) {
            return answer(200, 3, "no event");
        }
        events.addAll(batch);
        return answer(200, 0, "received " + batch.size());
    }

    private static LoopbackServer.Response answer(int status, int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return LoopbackServer.json(status, body.toString());
    }

    private static String gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(LoopbackServer.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
