/*
 * Stand-in for the SDK's HTTP servers (the combo/sdk API, passport, web and CDN hosts): a plain
 * HTTP server on 127.0.0.1 (free port) that keeps guests, accounts, tokens and orders in memory and
 * computes each answer from the request, in the servers' envelope {retcode, message, data}.
 * start() points every configured host at it (system property combo.host). Later issues add
 * the endpoints their jobs call with on(path, endpoint).
 */
package com.landaren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ComboStubServer {
    /** Answers one request with its data; a refusal throws ApiError. */
    public interface Endpoint {
        Object answer(Request request) throws ApiError, JSONException;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        /** Every value of each query key (keys given more than once, e.g. list[]). */
        public final Map<String, java.util.List<String>> queries = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final JSONObject body;
        /** Headers an endpoint adds to its answer. */
        public final Map<String, String> replyHeaders = new HashMap<>();

        Request(HttpExchange exchange) throws IOException, JSONException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq <= 0) continue;
                String key = URLDecoder.decode(kv.substring(0, eq), "UTF-8"), value = URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                query.put(key, value);
                queries.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(value);
            }
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    /** A non-zero retcode answer. */
    public static class ApiError extends Exception {
        final int retcode;

        public ApiError(int retcode, String message) {
            super(message);
            this.retcode = retcode;
        }
    }

    /** Guest id of each device. */
    public final Map<String, Long> guests = new ConcurrentHashMap<>();
    /** Accounts by uid, tokens by uid, orders by order id (for the issues that add their endpoints). */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public final AtomicLong ids = new AtomicLong(100000);
    /** Analytics device blacklist: {min_api, device: [{firm, models}]}, its version and switch. */
    public final JSONObject deviceBlacklist = new JSONObject();
    public volatile int deviceBlacklistVersion;
    public volatile boolean deviceBlacklistSwitch;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private ComboStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        on("/sdk/loadConfig", r -> {
            org.json.JSONArray thirdParty = new org.json.JSONArray();
            for (String p : loginPlatforms) if (p.equals("gl") || p.equals("fb") || p.equals("tw")) thirdParty.put(p);
            return gameQuery(r).put("game_key", r.query.get("game_key")).put("disable_regist", false).put("disable_mmt", true)
                    .put("enable_age_gate", false).put("firebase_blacklist_devices_switch", false).put("guest", loginPlatforms.contains("ts"))
                    .put("thirdparty", thirdParty).put("hoyolab_auth_login", loginPlatforms.contains("hoyolab"));
        });
        on("/sdk/loadFirebaseBlackList", r -> gameQuery(r).put("device_blacklist", deviceBlacklist.toString())
                .put("device_blacklist_version", String.valueOf(deviceBlacklistVersion)).put("device_blacklist_switch", deviceBlacklistSwitch));
        on("/sdk/createOrder", r -> {
            JSONObject who = r.body.optJSONObject("who"), order = r.body.optJSONObject("order");
            String uid = who == null ? "" : who.optString("account");
            if (who == null || order == null || !who.optString("token").equals(tokens.get(uid))) throw new ApiError(-210, "token invalid");
            String orderNo = String.valueOf(ids.incrementAndGet());
            orders.put(orderNo, new JSONObject(order.toString()).put("order_no", orderNo).put("product_id", order.optString("goods_id")));
            return new JSONObject().put("order_no", orderNo).put("product_id", order.optString("goods_id"))
                    .put("currency", order.optString("currency"));
        });
        on("/sdk/verifyReceipt", r -> {
            String uid = r.body.optString("account_id");
            if (!r.body.optString("game_token").equals(tokens.get(uid))) throw new ApiError(-210, "token invalid");
            JSONObject order = orders.get(r.body.getJSONArray("order_no").optString(0));
            if (order == null) throw new ApiError(-1001, "order not found");
            JSONObject receipt = new JSONObject(r.body.optString("receipt", "{}"));
            if (!com.android.billingclient.api.PlayStore.verify(r.body.optString("receipt"), r.body.optString("receipt_sign")))
                throw new ApiError(-1003, "receipt signature invalid");
            if (!order.optString("product_id").equals(receipt.optJSONArray("productIds") == null ? "" : receipt.getJSONArray("productIds").optString(0)))
                throw new ApiError(-1002, "receipt does not match the order");
            order.put("txid", receipt.optString("orderId")).put("verified", true);
            return new JSONObject().put("txids", new org.json.JSONArray().put(receipt.optString("orderId")));
        });
        on("/sdk/firstPayment", r -> {
            JSONObject who = r.body.optJSONObject("who");
            String uid = who == null ? "" : who.optString("account");
            if (who == null || !who.optString("token").equals(tokens.get(uid))) throw new ApiError(-210, "token invalid");
            if (!com.android.billingclient.api.PlayStore.verify(r.body.optString("receipt"), r.body.optString("receipt_sign")))
                throw new ApiError(-1003, "receipt signature invalid");
            String orderNo = String.valueOf(ids.incrementAndGet());
            orders.put(orderNo, new JSONObject().put("order_no", orderNo).put("uid", uid).put("product_id", r.body.optString("goods_id"))
                    .put("txid", r.body.optString("txid")).put("verified", true));
            return new JSONObject().put("txid", r.body.optString("txid")).put("order_no", orderNo);
        });
        // Password login: checkMmt hands out a risk id (with a captcha challenge for the accounts in
        // captchaFor), loginUrl takes it back in x-rpc-risky. The password arrives RSA-encrypted under
        // the key built into the SDK, whose private half is not here: only its form is checked.
        on("/sdk/checkMmt", r -> {
            String id = "risk" + ids.incrementAndGet(), user = r.body.optString("username");
            JSONObject answer = new JSONObject().put("id", id).put("action", "ACTION_NONE");
            if (captchaFor.contains(user)) {
                String challenge = "ch" + id;
                answer.put("action", "ACTION_GEETEST").put("geetest", new JSONObject().put("gt", "gt" + id)
                        .put("challenge", challenge).put("success", 1).put("new_captcha", 1));
                risks.put(id, challenge);
            } else risks.put(id, "");
            return answer;
        });
        on("/sdk/loginUrl", r -> {
            Map<String, String> risky = new HashMap<>();
            for (String kv : r.headers.getOrDefault("x-rpc-risky", "").split(";"))
                if (kv.contains("=")) risky.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            String challenge = risks.remove(risky.getOrDefault("id", ""));
            if (challenge == null) throw new ApiError(-3101, "risk check required");
            if (!challenge.isEmpty() && (!challenge.equals(risky.get("c")) || risky.getOrDefault("v", "").isEmpty()))
                throw new ApiError(-3102, "captcha failed");
            JSONObject account = findAccount(r.body.optString("account"));
            byte[] cipher;
            try {
                cipher = java.util.Base64.getDecoder().decode(r.body.optString("password"));
            } catch (IllegalArgumentException e) {
                cipher = new byte[0];
            }
            if (account == null || !r.body.optBoolean("is_crypto") || cipher.length != 128)
                throw new ApiError(-202, "account or password error");
            return loginAnswer(account, r);
        });
        on("/sdk/tokenVerify", r -> {
            String uid = r.body.optString("uid");
            if (!accounts.containsKey(uid) || !r.body.optString("token").equals(tokens.get(uid))) throw new ApiError(-210, "token invalid");
            return loginAnswer(accounts.get(uid), r);
        });
        // Third-party login: the platform token is one a sign-in stand-in handed out for an account
        // registered with addThirdPartyAccount; any other token is refused as the platform would.
        on("/sdk/loginByThirdparty", r -> {
            String uid = thirdParty.get(r.body.optString("thirdparty") + ":" + r.body.optString("access_token"));
            if (uid == null) throw new ApiError(-3201, "third party token invalid");
            return loginAnswer(accounts.get(uid), r);
        });
        on("/sdk/bindThirdParty", this::bindThirdParty);
        on("/sdk/guestLoginV2", r -> {
            String device = r.body.optString("device");
            if (device.isEmpty()) throw new ApiError(-101, "device is required");
            return new JSONObject().put("guest_id", guests.computeIfAbsent(device, d -> ids.incrementAndGet()));
        });
        on("/sdk/guestDelete", r -> {
            Long guest = guests.get(r.body.optString("device"));
            if (guest == null || !guest.toString().equals(r.body.optString("guest_id"))) throw new ApiError(-101, "no such guest on this device");
            guests.remove(r.body.optString("device"));
            return new JSONObject();
        });
        // Consent banner: asked for it, a client in a consent region gets the banner and its region code.
        on("/sdk/getDynamicClientConfig", r -> new JSONObject().put("region_code", consentRegion)
                .put("enable_consent_banner", consentRegion != null && "true".equals(r.query.get("check_consent_banner")))
                .put("isGooglePayV2", googlePayV2));
        after = AfterLoginEndpoints.register(this);
        ageGate = AgeGateEndpoints.register(this);
    }

    /** After-login paths (reactivation, new device, tickets, binds) and the age-gate server (login and payment). */
    public final AfterLoginEndpoints after;
    public final AgeGateEndpoints ageGate;
    /** Login platforms loadConfig offers: ts (guest), gl, fb, tw and hoyolab (HoYoLAB app auth); all by default. */
    public final java.util.List<String> loginPlatforms = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of("ts", "gl", "fb", "tw", "hoyolab"));
    /** Whether the dynamic client config turns on pay V2 (isGooglePayV2). */
    public volatile boolean googlePayV2;

    /** The combo platform's paths (login verify, combo orders, price tiers, push alias, goods). */
    public final ComboEndpoints combo = new ComboEndpoints(this);
    /** Region of the client for the consent banner (null: no region asks for consent). */
    public volatile String consentRegion;

    /** Accounts that must pass the captcha at login; risk ids handed out by checkMmt with their challenge. */
    public final java.util.Set<String> captchaFor = ConcurrentHashMap.newKeySet();
    private final Map<String, String> risks = new ConcurrentHashMap<>();

    /** Registers an email account and returns its uid. */
    public String addAccount(String email) throws JSONException {
        String uid = String.valueOf(ids.incrementAndGet());
        accounts.put(uid, new JSONObject().put("uid", uid).put("email", email).put("name", email).put("country", "US"));
        return uid;
    }

    /** Third-party accounts by "platform:token" (platform gl, fb, tw). */
    public final Map<String, String> thirdParty = new ConcurrentHashMap<>();

    /** Registers the account behind a platform token and returns its uid. */
    public String addThirdPartyAccount(String platform, String token) throws JSONException {
        String uid = String.valueOf(ids.incrementAndGet());
        accounts.put(uid, new JSONObject().put("uid", uid).put("name", platform + uid).put("country", "US"));
        thirdParty.put(platform + ":" + token, uid);
        return uid;
    }

    /** Platform tokens the sign-in platforms issued ("platform:token") to players with no account here yet. */
    public final java.util.Set<String> platformTokens = ConcurrentHashMap.newKeySet();

    /** User center bind: the action ticket's account (from ticketByToken) takes the platform token; its logins sign in to it. */
    private Object bindThirdParty(Request r) throws ApiError, JSONException {
        String key = r.body.optString("thirdparty") + ":" + r.body.optString("access_token");
        String uid = after.tickets.remove(r.body.optString("action_ticket"));
        if (uid == null) throw new ApiError(-3201, "ticket invalid");
        if (!platformTokens.contains(key)) throw new ApiError(-3202, "third party token invalid");
        thirdParty.put(key, uid);
        return new JSONObject();
    }

    private JSONObject findAccount(String name) {
        for (JSONObject a : accounts.values()) if (name.equals(a.optString("email")) || name.equals(a.optString("name"))) return a;
        return null;
    }

    /** The login of an account from the device the request names (none: a device not seen yet), with its age-gate payload. */
    private JSONObject loginAnswer(JSONObject account, Request r) throws JSONException {
        String payload = ageGate.loginPayload(account.getString("uid"));
        if (payload != null) r.replyHeaders.put("X-Rpc-Age_gate_payload", payload);
        return after.login(account, r.body.optString("device"));
    }

    private static JSONObject gameQuery(Request r) throws ApiError {
        String gameKey = r.query.get("game_key");
        if (gameKey == null || gameKey.isEmpty()) throw new ApiError(-100, "game_key is required");
        return new JSONObject();
    }

    /** Starts a server and points the SDK's hosts at it. */
    public static ComboStubServer start() throws IOException {
        ComboStubServer stub = new ComboStubServer();
        stub.server.start();
        System.setProperty("combo.host", stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    public void stop() {
        System.clearProperty("combo.host");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) endpoint = endpoints.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        int status = 200;
        String text;
        Request request = null;
        if (endpoint == null) {
            status = 404;
            text = "no endpoint " + exchange.getRequestURI().getPath();
        } else {
            JSONObject envelope = new JSONObject();
            try {
                try {
                    request = new Request(exchange);
                    Object data = endpoint.answer(request);
                    envelope.put("retcode", 0).put("message", "OK").put("data", data == null ? JSONObject.NULL : data);
                } catch (ApiError e) {
                    envelope.put("retcode", e.retcode).put("message", e.getMessage()).put("data", JSONObject.NULL);
                }
            } catch (JSONException e) {
                status = 400;
            }
            text = status == 400 ? "bad request" : envelope.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (request != null) request.replyHeaders.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
