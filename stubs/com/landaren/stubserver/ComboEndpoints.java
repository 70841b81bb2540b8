/*
 * Stand-in for the combo platform's paths on the ComboStubServer: login verify of a channel login, the A/B test
 * (each scene's variant from its own setting), the combo order id, price tiers, push aliases (none given: the open
 * id last logged in on the device), and the goods platform (server list, CDN list and the CDN list of all goods
 * ids). Goods and price tiers exist only when a test or example adds them.
 */
package com.landaren.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ComboEndpoints {
    /** Combo tokens by open id; combo orders by order no; push alias by device token; open id last logged in on each device. */
    public final Map<String, String> comboTokens = new ConcurrentHashMap<>();
    public final Map<String, String> loggedIn = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> comboOrders = new ConcurrentHashMap<>();
    public final Map<String, String> aliases = new ConcurrentHashMap<>();
    /** Goods platform catalogue: {goods_id, goods_name, goods_type, price{amount, currency, ...}}. */
    public final List<JSONObject> goods = new CopyOnWriteArrayList<>();
    /** Price tiers by currency: tier id to amount in cents. */
    public final Map<String, Map<String, Long>> tiers = new ConcurrentHashMap<>();
    /** The A/B server's settings, the variant each scene gives every client: user center ("v1" or "v2", scene 2),
     *  Twitter login ("v1" or "v2", scene 3) and Google login ("old" or "credential", scene 4), as passport.xml names them. */
    public volatile String userCenterType = "v1", twitterLoginType = "v1", googleLoginType = "old";
    private final ComboStubServer server;

    ComboEndpoints(ComboStubServer server) {
        this.server = server;
        server.on("/sdk/loginVerify", r -> {
            JSONObject login = (JSONObject) loginVerify(r);
            loggedIn.put(r.body.optString("device"), login.getString("open_id"));
            return login;
        });
        server.on("/sdk/abtestUrl", this::abTest);
        server.on("/sdk/createOrderId", this::createOrderId);
        server.on("/sdk/priceTier", r -> {
            String currency = r.body.optString("currency", "USD");
            Map<String, Long> table = tiers.get(currency);
            if (table == null) throw new ComboStubServer.ApiError(-117, "no price tier for " + currency);
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Long> e : new java.util.TreeMap<>(table).entrySet())
                list.put(new JSONObject().put("tier", e.getKey()).put("amount", e.getValue()).put("currency", currency));
            return new JSONObject().put("currency", currency).put("tiers", list);
        });
        server.on("/sdk/pushSetAlias", r -> {
            String token = r.body.optString("token");
            // no alias: the account logged in on the device (x-rpc-device_id) is the alias
            String alias = r.body.optString("alias", ""), device = r.headers.getOrDefault("x-rpc-device_id", "");
            if (token.isEmpty()) throw new ComboStubServer.ApiError(-1, "token is required");
            if (alias.isEmpty() && !loggedIn.containsKey(device)) throw new ComboStubServer.ApiError(-1, "no account logged in on this device");
            aliases.put(token, alias.isEmpty() ? loggedIn.get(device) : alias);
            return null;
        });
        server.on("/sdk/pushDelAlias", r -> {
            if (aliases.remove(r.body.optString("token")) == null) throw new ComboStubServer.ApiError(-1, "no alias for this token");
            return null;
        });
        server.on("/sdk/listGoods", r -> {
            if (r.query.getOrDefault("auth_key", "").isEmpty()) throw new ComboStubServer.ApiError(-100, "auth_key is required");
            return goodsList(r.query.get("currency"), r.queries.get("goods_id_list[]"), r.queries.get("goods_type_list[]"));
        });
        // <biz>_<region>_googleplay_<currency>_<lang>.json: every goods in that currency
        server.on("/cdn/listGoodsCDN/*", r -> {
            String[] parts = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "").split("_");
            if (parts.length < 5) throw new ComboStubServer.ApiError(-1, "bad cdn file");
            return goodsList(parts[parts.length - 2], null, null);
        });
        server.on("/cdn/loadAllGoodsCDN/*", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : goods) list.put(new JSONObject().put("goods_id", g.optString("goods_id")));
            return new JSONObject().put("goods_list", list);
        });
    }

    /** Adds a goods of the catalogue priced in one currency. */
    public void addGoods(String goodsId, String name, String type, String amount, String currency) throws JSONException {
        goods.add(new JSONObject().put("goods_id", goodsId).put("goods_name", name).put("goods_type", type)
                .put("price", new JSONObject().put("amount", amount).put("currency", currency).put("amount_display", amount + " " + currency)));
    }

    private JSONObject goodsList(String currency, List<String> ids, List<String> types) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : goods) {
            if (currency != null && !currency.isEmpty() && !currency.equals(g.getJSONObject("price").optString("currency"))) continue;
            if (ids != null && !ids.contains(g.optString("goods_id"))) continue;
            if (types != null && !types.contains(g.optString("goods_type"))) continue;
            list.put(new JSONObject(g.toString()));
        }
        return new JSONObject().put("goods_list", list);
    }

    /** Checks the channel login in data (uid + channel token, or a guest id) and hands out the combo login. */
    private Object loginVerify(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        JSONObject data = new JSONObject(r.body.optString("data", "{}"));
        String uid = data.optString("uid");
        boolean guest = data.optBoolean("guest");
        boolean valid = guest ? server.guests.containsValue(parseId(uid))
                : !uid.isEmpty() && data.optString("token").equals(server.tokens.get(uid));
        if (!valid) throw new ComboStubServer.ApiError(-102, "channel login invalid");
        String comboToken = "ct" + server.ids.incrementAndGet();
        comboTokens.put(uid, comboToken);
        return new JSONObject().put("combo_id", server.ids.incrementAndGet()).put("open_id", uid).put("combo_token", comboToken)
                .put("heartbeat", false).put("account_type", guest ? 0 : 1)
                .put("data", new JSONObject().put("guest", guest).toString());
    }

    /** One experiment result for each scene id asked for (comma-separated), with the variant of its setting (none for other scenes). */
    private Object abTest(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        if (r.body.optString("app_id").isEmpty() || r.body.optString("uid").isEmpty())
            throw new ComboStubServer.ApiError(-1, "app_id and uid are required");
        JSONArray list = new JSONArray();
        for (String scene : r.body.optString("scene_id").split(",")) {
            JSONObject configs = new JSONObject();
            if (scene.equals("2")) configs.put("userCenterType", userCenterType);
            if (scene.equals("3")) configs.put("twitterLoginType", twitterLoginType);
            if (scene.equals("4")) configs.put("googleLoginType", googleLoginType);
            if (!scene.isEmpty()) list.put(new JSONObject().put("code", "exp" + scene).put("type", 1).put("config_id", scene)
                    .put("period_id", "p1").put("version", "1").put("configs", configs));
        }
        return list;
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Object createOrderId(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        JSONObject who = r.body.optJSONObject("who"), order = r.body.optJSONObject("order");
        String openId = who == null ? "" : who.optString("account");
        if (who == null || order == null || !who.optString("token").equals(comboTokens.get(openId)))
            throw new ComboStubServer.ApiError(-210, "combo token invalid");
        if (order.optString("goods_id").isEmpty()) throw new ComboStubServer.ApiError(-101, "goods_id is required");
        String orderNo = "C" + server.ids.incrementAndGet();
        comboOrders.put(orderNo, new JSONObject(order.toString()).put("order_no", orderNo).put("open_id", openId));
        return new JSONObject().put("order_no", orderNo).put("amount", order.optInt("amount"))
                .put("foreign_serial", "fs" + orderNo)
                .put("encode_order", java.util.Base64.getEncoder().encodeToString((orderNo + ":" + order.optString("goods_id")).getBytes()));
    }
}
