/*
 * Stand-in for the Logan log server, which can't be had here. GET /logan/init/config answers the
 * upload interval it was made with for a valid gameId; POST /logan/upload.json takes a day's log
 * file as the body with its headers and answers code 200 with a task id made from them, or 400
 * with the reason. Runs and tests point LoganHelper.setServerUrl (HostUtil.getLoganUrl, meta-data
 * btLoganServerUrl) at url().
 */
package stubs.servers;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoganServer {
    /** One received log file with its request headers (lower-case names). */
    public static final class Upload {
        public final Map<String, String> headers;
        public final String text;

        Upload(Map<String, String> headers, String text) {
            this.headers = headers;
            this.text = text;
        }
    }

    private final LoopbackServer server = new LoopbackServer();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final int uploadTimeLimit;

    /** @param uploadTimeLimit minutes between two uploads, as the config request answers */
    public LoganServer(int uploadTimeLimit) {
        this.uploadTimeLimit = uploadTimeLimit;
        server.handle("/logan/init/config", this::config);
        server.handle("/logan/upload.json", this::upload);
    }

    public String url() {
        return server.url();
    }

    public List<Upload> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop();
    }

    private LoopbackServer.Response config(LoopbackServer.Request req) {
        JsonObject body = new JsonObject();
        if (positive(req.query.get("gameId"))) {
            JsonObject data = new JsonObject();
            data.addProperty("uploadTimeLimit", uploadTimeLimit);
            body.addProperty("code", 0);
            body.add("data", data);
        } else {
            body.addProperty("code", 400);
            body.addProperty("msg", "gameId is missing");
        }
        return LoopbackServer.json(200, body.toString());
    }

    private LoopbackServer.Response upload(LoopbackServer.Request req) {
        String gameId = req.headers.get("gameid");
        String fileDate = req.headers.get("filedate");
        String problem = !"POST".equals(req.method) ? "POST only"
                : !positive(gameId) || !positive(req.headers.get("platformid")) ? "gameId or platformId is missing"
                : fileDate == null || fileDate.isEmpty() ? "fileDate is missing"
                : req.body.length == 0 ? "log file is empty" : null;
        JsonObject body = new JsonObject();
        if (problem != null) {
            body.addProperty("code", 400);
            body.addProperty("msg", problem);
        } else {
            uploads.add(new Upload(req.headers, req.text()));
            body.addProperty("code", 200);
            body.addProperty("msg", "success");
            body.addProperty("data", gameId + "-" + fileDate + "-" + uploads.size());
        }
        return LoopbackServer.json(200, body.toString());
    }

    private static boolean positive(String number) {
        try {
            return Integer.parseInt(number) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
