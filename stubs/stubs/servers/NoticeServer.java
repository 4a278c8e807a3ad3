// Stand-in for the notice server (outside code): keeps published notices in memory and answers the
// notice board requests of com.jalsania.notice.NoticeBoardRepository on loopback with the notices
// that match the request's game, language and content type. Point the app at url() through the
// manifest meta-data "noticeServerUrl" (or NoticeBoardWrap.setServerUrl).
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NoticeServer {
    private static final Gson GSON = new Gson();
    private final LoopbackServer server = new LoopbackServer();
    private final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();

    public NoticeServer() {
        server.handle("/notice/v4/board", req -> board(req, false));
        server.handle("/notice/v5/board", req -> board(req, false));
        server.handle("/notice/v6/board", req -> board(req, true));
        server.handle("/notice/v6/detail", this::detail);
        server.handle("/notice/page/", req -> {
            Map<String, Object> notice = find(req.path.substring("/notice/page/".length()));
            String html = notice == null ? "<html><body>not found</body></html>"
                    : "<html><body><h3>" + notice.get("title") + "</h3>" + notice.get("content") + "</body></html>";
            return new LoopbackServer.Response(notice == null ? 404 : 200, "text/html; charset=utf-8",
                    html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Publishes a notice of a game in a category (the content type) and language; returns its id. */
    public int publish(String gameId, String category, String langCode, String title, String content) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", notices.size() + 1);
        notice.put("gameId", gameId);
        notice.put("category", category);
        notice.put("langCode", langCode);
        notice.put("title", title);
        notice.put("content", content);
        notices.add(notice);
        return notices.size();
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    private LoopbackServer.Response board(LoopbackServer.Request req, boolean v6) {
        JsonObject body = JsonParser.parseString(req.text()).getAsJsonObject();
        String game = text(body, "gameId").isEmpty() ? text(body, "appCode") : text(body, "gameId");
        if (game.isEmpty()) {
            return result(1, "gameId required", null);
        }
        String lang = text(body, "langCode");
        String contentType = text(body, "contentType");
        Map<String, List<Map<String, Object>>> value = new LinkedHashMap<>();
        for (Map<String, Object> notice : notices) {
            String category = (String) notice.get("category");
            if (game.equals(notice.get("gameId")) && (lang.isEmpty() || lang.equals(notice.get("langCode")))
                    && (contentType.isEmpty() || contentType.equals(category))) {
                List<Map<String, Object>> items = value.computeIfAbsent(category, k -> new ArrayList<>());
                Map<String, Object> item = item(notice, v6);
                item.put("level", 1);
                item.put("isAlter", 0);
                item.put("order", items.size() + 1);
                items.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", 0);
        if (v6) {
            data.put("message", "ok");
            data.put("data", value);
        } else {
            data.put("detail", body);
            data.put("value", value);
        }
        return result(0, null, data);
    }

    private LoopbackServer.Response detail(LoopbackServer.Request req) {
        Map<String, Object> notice = find(text(JsonParser.parseString(req.text()).getAsJsonObject(), "id"));
        if (notice == null) {
            return result(404, "notice not found", null);
        }
        Map<String, Object> detail = item(notice, true);
        detail.put("content", notice.get("content"));
        detail.put("headPicUrl", "");
        detail.put("contentType", notice.get("category"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", 0);
        data.put("message", "ok");
        data.put("data", detail);
        return result(0, null, data);
    }

    private Map<String, Object> item(Map<String, Object> notice, boolean v6) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("flag", v6 ? "1" : (Object) 1);
        item.put("flagName", notice.get("category"));
        item.put("moduleCode", v6 ? "1" : (Object) 1);
        item.put("id", notice.get("id"));
        item.put("title", notice.get("title"));
        item.put("url", url() + "/notice/page/" + notice.get("id"));
        return item;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> notice : notices) {
            if (String.valueOf(notice.get("id")).equals(id)) {
                return notice;
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static LoopbackServer.Response result(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        if (message != null) {
            Map<String, Object> extras = new LinkedHashMap<>();
            extras.put("message", message);
            result.put("extras", extras);
        }
        result.put("data", data);
        return LoopbackServer.json(200, GSON.toJson(result));
    }
}
