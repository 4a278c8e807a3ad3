/*
 * Stand-in for the game's SDK server (the "one server", its user-online host and the account
 * host), which is not rebuilt. It answers each endpoint that OneSdkServerTask and NativeLoginTask
 * call with a reply computed from the request: accounts are made on first login from the
 * channel's user id, sessions carry a ZC token (a JWT signed with this server's own key, with an
 * expiry), orders get their own ids, reports are checked against the token and kept. A business
 * error is answered with HTTP 200 and the envelope's non-zero code and message. The deletion
 * page's action puts an account into its cooling-off period, which its next login answer tells
 * of; the cancel-deletion call ends it. State lives in memory for the life of the server. Point
 * the SDK at it with the meta-data bt_one_server_url, bt_user_online_url and bt_yd_account_url,
 * all set to url().
 */
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OneSdkServer {

    /** How long a ZC token lives, in seconds. */
    public static final long TOKEN_TTL_SECONDS = 2 * 60 * 60;
    /** How long the SDK may keep the channel definition, in seconds. */
    public static final long DEFINE_INTERVAL_SECONDS = 60 * 60;
    /** How long an account stays in its deletion cooling-off period, in days. */
    public static final long DELETION_COOLING_OFF_DAYS = 15;

    private final LoopbackServer server = new LoopbackServer();
    private final byte[] key = new byte[32];
    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(100000);
    /** channel id + ":" + channel user id -> the account's OneUserInfo. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Set<String> activateCodes;
    private final Set<String> activatedUsers = new HashSet<>();
    private final Set<String> activatedDevices = new HashSet<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * @param activateCodes the codes a closed-beta build (deviceProperties.cbtVersion > 0) accepts,
     *                      each once, to activate an account
     */
    public OneSdkServer(String... activateCodes) {
        new SecureRandom().nextBytes(key);
        this.activateCodes = new HashSet<>(Arrays.asList(activateCodes));
        route("/common/getAppChannelDefine", this::appChannelDefine);
        route("/common/acitivation", this::activation);
        route("/login/getSession", this::session);
        route("/login/verifyActivateCode", this::verifyActivateCode);
        route("/pay/v2/addOrder", this::addOrder);
        route("/risk/roleUpload", this::roleUpload);
        route("/user/userinfo/upload", this::userInfoUpload);
        route("/risk/game/getRealNameInfo", this::realNameInfo);
        route("/online/activity/enterGame", this::enterGame);
        route("/common/renewZcToken", this::renewZcToken);
        route("/douyincloud/getCode", this::douyinCloudGetCode);
        route("/douyincloud/login", this::douyinCloudLogin);
        route("/tracking/market", this::marketTrack);
        route("/platform-account/close/apply", this::applyDelAccount);
        route("/platform-account/close/revoke", this::cancelDelAccount);
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The orders made so far, in order. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    private interface Endpoint {
        LoopbackServer.Response serve(LoopbackServer.Request request, JsonObject body) throws Exception;
    }

    private void route(String path, Endpoint endpoint) {
        server.handle(path, request -> {
            requests.add(request.path);
            JsonObject body = request.body.length > 0 && request.text().trim().startsWith("{")
                    ? JsonParser.parseString(request.text()).getAsJsonObject() : new JsonObject();
            synchronized (OneSdkServer.this) {
                return endpoint.serve(request, body);
            }
        });
    }

    // ==================== endpoints ====================

    private LoopbackServer.Response appChannelDefine(LoopbackServer.Request request, JsonObject body) {
        JsonObject define = new JsonObject();
        define.addProperty("oneId", integer(body, "oneId"));
        define.addProperty("defineInterval", DEFINE_INTERVAL_SECONDS);
        JsonObject resp = new JsonObject();
        resp.add("appChannelDefine", define);
        resp.add("bizSwitch", new JsonObject());
        resp.add("appProperties", new JsonObject());
        resp.addProperty("appReviewStatus", 0);
        return ok(resp);
    }

    private LoopbackServer.Response activation(LoopbackServer.Request request, JsonObject body) {
        JsonObject resp = new JsonObject();
        resp.addProperty("firstActivation", activatedDevices.add(deviceKey(body)));
        return ok(resp);
    }

    private LoopbackServer.Response session(LoopbackServer.Request request, JsonObject body) throws Exception {
        String token = string(body, "token");
        String channelUserId = string(body, "userId");
        if (token.isEmpty() || channelUserId.isEmpty()) {
            return result(401, "token and userId are required");
        }
        String accountKey = integer(body, "platformIdSecond") + ":" + channelUserId;
        JsonObject user = accounts.get(accountKey);
        boolean firstJoin = user == null;
        if (firstJoin) {
            String userId = String.valueOf(ids.incrementAndGet());
            user = new JsonObject();
            user.addProperty("oneId", integer(body, "oneId"));
            user.addProperty("userId", userId);
            user.addProperty("userName", channelUserId);
            JsonObject extArgs = object(body, "extArgs");
            user.addProperty("nickName", extArgs == null ? channelUserId : string(extArgs, "arg1"));
            user.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
            user.addProperty("userType", 99);
            user.addProperty("openId", sha256Hex(accountKey).substring(0, 32));
            user.addProperty("platformId", integer(object(body, "deviceProperties"), "platformId"));
            // the account lives in the account system of the channel it came from
            user.addProperty("accountSysId", integer(body, "platformIdSecond"));
            user.addProperty("state", 0);
            if (extArgs != null) {
                user.add("extArgs", extArgs);
            }
            accounts.put(accountKey, user);
        }
        JsonObject oneUserInfo = user.deepCopy();
        oneUserInfo.addProperty("firstJoin", firstJoin);
        if (integer(user, "state") == 1) {
            oneUserInfo.addProperty("revokeCloseHtmlText", revokeCloseHtmlText(user));
        }
        JsonObject resp = new JsonObject();
        resp.add("oneUserInfo", oneUserInfo);
        // A closed-beta build gets no token until the account is activated with a code.
        boolean closedBeta = integer(object(body, "deviceProperties"), "cbtVersion") > 0;
        if (!closedBeta || activatedUsers.contains(string(user, "userId"))) {
            resp.addProperty("zcToken", issueToken(string(user, "userId"), string(user, "openId")));
        }
        return ok(resp);
    }

    private LoopbackServer.Response verifyActivateCode(LoopbackServer.Request request, JsonObject body) {
        String userId = string(body, "userId");
        if (!activateCodes.remove(string(body, "activateCode"))) {
            return result(403, "激活码无效");
        }
        activatedUsers.add(userId);
        return ok(new JsonObject());
    }

    private LoopbackServer.Response addOrder(LoopbackServer.Request request, JsonObject body) {
        JsonObject charge = object(body, "chargeData");
        if (charge == null || !charge.has("money") || charge.get("money").getAsDouble() <= 0) {
            return result(400, "money must be positive");
        }
        String orderId = "BT" + ids.incrementAndGet();
        JsonObject order = charge.deepCopy();
        order.addProperty("orderId", orderId);
        order.addProperty("oneId", integer(body, "oneId"));
        order.addProperty("status", "created");
        orders.put(orderId, order);
        JsonObject resp = new JsonObject();
        resp.addProperty("orderId", orderId);
        resp.addProperty("notifyUrl", url() + "/pay/notify/" + orderId);
        resp.add("extData", body.has("extArgs") ? body.get("extArgs") : JsonNull.INSTANCE);
        return ok(resp);
    }

    private LoopbackServer.Response roleUpload(LoopbackServer.Request request, JsonObject body) {
        JsonObject user = accountByUserId(string(body, "userId"));
        if (user == null || string(body, "roleId").isEmpty()) {
            return result(400, "unknown user or role");
        }
        JsonObject roles = user.has("roles") ? user.getAsJsonObject("roles") : new JsonObject();
        roles.addProperty(string(body, "roleId"), string(body, "roleName"));
        user.add("roles", roles);
        return ok(new JsonObject());
    }

    private LoopbackServer.Response userInfoUpload(LoopbackServer.Request request, JsonObject body) {
        JsonObject user = accountByUserId(string(body, "platformUserId"));
        JsonObject resp = new JsonObject();
        if (user == null) {
            resp.addProperty("resultCode", 404);
            resp.addProperty("resultMsg", "unknown user");
            return ok(resp);
        }
        JsonObject realNameInfo = object(body, "realNameInfo");
        if (realNameInfo != null) {
            user.addProperty("realNameStatus", true);
            user.addProperty("adult", realNameInfo.has("adult") && realNameInfo.get("adult").getAsBoolean());
            user.addProperty("age", integer(realNameInfo, "age"));
        }
        resp.addProperty("resultCode", 200);
        resp.addProperty("resultMsg", "success");
        return ok(resp);
    }

    private LoopbackServer.Response realNameInfo(LoopbackServer.Request request, JsonObject body) {
        Map<String, String> form = LoopbackServer.parseQuery(request.text());
        JsonObject user = accountByUserId(form.get("userId"));
        if (user == null) {
            return result(404, "unknown user");
        }
        JsonObject info = new JsonObject();
        info.addProperty("realName", user.has("realNameStatus") && user.get("realNameStatus").getAsBoolean());
        info.addProperty("adult", user.has("adult") && user.get("adult").getAsBoolean());
        info.addProperty("age", integer(user, "age"));
        JsonObject resp = new JsonObject();
        resp.add("realNameInfo", info);
        return ok(resp);
    }

    private LoopbackServer.Response enterGame(LoopbackServer.Request request, JsonObject body) throws Exception {
        JsonObject claims = verifyToken(string(body, "token"));
        if (claims == null) {
            return result(401, "invalid zcToken");
        }
        JsonObject user = accountByUserId(string(claims, "sub"));
        user.addProperty("lastRoleId", string(body, "roleId"));
        user.addProperty("lastEnterTime", System.currentTimeMillis() / 1000);
        return ok(new JsonObject());
    }

    private LoopbackServer.Response renewZcToken(LoopbackServer.Request request, JsonObject body) throws Exception {
        JsonObject claims = verifyToken(string(body, "zcToken"));
        if (claims == null || !string(claims, "sub").equals(string(body, "userId"))) {
            return result(401, "invalid zcToken");
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("zcToken", issueToken(string(claims, "sub"), string(claims, "openId")));
        return ok(resp);
    }

    private LoopbackServer.Response douyinCloudGetCode(LoopbackServer.Request request, JsonObject body) throws Exception {
        JsonObject resp = new JsonObject();
        String appId = string(body, "appId");
        String userId = string(body, "userId");
        if (appId.isEmpty() || userId.isEmpty()) {
            resp.addProperty("code", 400);
            resp.addProperty("message", "appId and userId are required");
            return ok(resp);
        }
        JsonObject data = new JsonObject();
        data.addProperty("game_code", sign(appId + ":" + userId + ":" + System.nanoTime()).substring(0, 16));
        data.addProperty("sdk_open_id", sha256Hex(appId + ":" + userId).substring(0, 32));
        resp.addProperty("code", 0);
        resp.addProperty("message", "success");
        resp.add("data", data);
        return ok(resp);
    }

    private LoopbackServer.Response douyinCloudLogin(LoopbackServer.Request request, JsonObject body) {
        JsonObject resultCode = new JsonObject();
        boolean valid = !string(body, "token").isEmpty() && !string(body, "appId").isEmpty();
        resultCode.addProperty("code", valid ? 0 : 401);
        resultCode.addProperty("msg", valid ? "success" : "token and appId are required");
        JsonObject resp = new JsonObject();
        resp.add("resultCode", resultCode);
        return ok(resp);
    }

    private LoopbackServer.Response marketTrack(LoopbackServer.Request request, JsonObject body) {
        boolean valid = !string(body, "packChannel").isEmpty();
        return result(valid ? 0 : 400, valid ? "success" : "packChannel is required");
    }

    /** The deletion page's action, posted with the user's token: the account enters its cooling-off period. */
    private LoopbackServer.Response applyDelAccount(LoopbackServer.Request request, JsonObject body) throws Exception {
        JsonObject claims = verifyToken(string(body, "zcToken"));
        if (claims == null) {
            return result(401, "登录已失效");
        }
        JsonObject user = accountByUserId(string(claims, "sub"));
        user.addProperty("state", 1);
        user.addProperty("closeApplyTime", System.currentTimeMillis());
        return result(0, "success");
    }

    private LoopbackServer.Response cancelDelAccount(LoopbackServer.Request request, JsonObject body) throws Exception {
        JsonObject claims = verifyToken(string(body, "zcToken"));
        JsonObject user = accountByUserId(string(body, "platformUserId"));
        if (claims == null || user == null || !string(claims, "sub").equals(string(user, "userId"))) {
            return result(401, "登录已失效");
        }
        user.addProperty("state", 0);
        return result(0, "success");
    }

    // ==================== helpers ====================

    private static String revokeCloseHtmlText(JsonObject user) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.of("Asia/Shanghai"));
        Instant applied = Instant.ofEpochMilli(integer(user, "closeApplyTime"));
        return "<p>账号" + string(user, "nickName") + "已于" + format.format(applied) + "申请注销，将于<span style=\"color:#FF5A00\">"
                + format.format(applied.plus(Duration.ofDays(DELETION_COOLING_OFF_DAYS))) + "</span>完成注销。</p>"
                + "<p>撤销注销后可继续登录游戏。</p>";
    }

    private JsonObject accountByUserId(String userId) {
        for (JsonObject user : accounts.values()) {
            if (string(user, "userId").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private String deviceKey(JsonObject body) {
        JsonObject device = object(body, "deviceProperties");
        return device == null ? "" : string(device, "imei") + "/" + string(device, "androidId") + "/" + string(device, "uuid");
    }

    private String issueToken(String userId, String openId) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", userId);
        claims.addProperty("openId", openId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + TOKEN_TTL_SECONDS);
        claims.addProperty("jti", ids.incrementAndGet());
        String signed = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + sign(signed);
    }

    /** The token's claims when this server signed it and it has not run out, else null. */
    private JsonObject verifyToken(String token) throws Exception {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                parts[2].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims : null;
    }

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return base64Url(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String sha256Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long integer(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static JsonObject object(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private LoopbackServer.Response ok(JsonObject resp) {
        return LoopbackServer.json(200, gson.toJson(resp));
    }

    /** The envelope the client parses (a Result): code 0 is success, any other a business error. */
    private LoopbackServer.Response result(int code, String message) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", code);
        resp.addProperty("message", message);
        return ok(resp);
    }
}
