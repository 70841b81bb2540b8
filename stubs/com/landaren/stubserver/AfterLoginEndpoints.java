/*
 * Stand-in for the after-login server paths on the ComboStubServer: account reactivation, new-device
 * verification (preGrant sends a code, grant takes it), the unknown-device list and its ack, action
 * tickets, phone and email codes, email bind, guest bind and the age gate's birthday ticket. Codes
 * "sent" to a phone or mailbox are kept in sent (by ticket or email) for a test to read, as a player
 * reads their inbox.
 */
package com.landaren.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AfterLoginEndpoints {
    /** Codes sent, by action ticket (phone, new device) or email. */
    public final Map<String, String> sent = new ConcurrentHashMap<>();
    /** Action tickets: ticket -> uid (device grant, reactivation, bind_email, bind_third). */
    public final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** Devices that logged in to each uid lately: [{device_model, created_at}], and the ids acknowledged. */
    public final Map<String, JSONArray> devices = new ConcurrentHashMap<>();
    public final Map<String, Long> acked = new ConcurrentHashMap<>();
    /** Guest id -> account uid it was bound to. */
    public final Map<String, String> bound = new ConcurrentHashMap<>();
    private final ComboStubServer server;

    private AfterLoginEndpoints(ComboStubServer server) {
        this.server = server;
    }

    public static AfterLoginEndpoints register(ComboStubServer s) {
        AfterLoginEndpoints a = new AfterLoginEndpoints(s);
        s.on("/sdk/reactivateAccount", r -> {
            String uid = a.tickets.remove(r.body.optString("action_ticket"));
            if (uid == null) throw new ComboStubServer.ApiError(-3201, "ticket invalid");
            return a.login(s.accounts.get(uid).put("deleted", false));
        });
        s.on("/sdk/preGrantByTicket", r -> {
            String uid = a.tickets.get(r.body.optString("action_ticket"));
            if (uid == null) throw new ComboStubServer.ApiError(-3201, "ticket invalid");
            String ticket = a.ticket(uid);
            a.sent.put(ticket, String.valueOf(100000 + s.ids.incrementAndGet() % 900000));
            return new JSONObject().put("ticket", ticket);
        });
        s.on("/sdk/grant", r -> {
            String ticket = r.body.optString("ticket");
            if (!r.body.optString("code").equals(a.sent.get(ticket))) throw new ComboStubServer.ApiError(-3206, "code error");
            a.sent.remove(ticket);
            String token = "tk" + s.ids.incrementAndGet();
            s.tokens.put(a.tickets.remove(ticket), token);
            return new JSONObject().put("game_token", token);
        });
        s.on("/sdk/otherDevicesList", r -> {
            String uid = a.owner(r.body);
            JSONArray list = a.devices.getOrDefault(uid, new JSONArray());
            return new JSONObject().put("devices", list).put("latest_id", list.length());
        });
        s.on("/sdk/otherDeviceAck", r -> {
            a.acked.put(a.owner(r.body), r.body.optLong("latest_id"));
            return null;
        });
        s.on("/sdk/ticketByToken", r -> new JSONObject().put("ticket", a.ticket(a.owner(r.body))));
        s.on("/sdk/mobileCaptcha", r -> {
            String ticket = r.body.optString("action_ticket");
            if (!a.tickets.containsKey(ticket)) throw new ComboStubServer.ApiError(-3201, "ticket invalid");
            a.sent.put(ticket, String.valueOf(100000 + s.ids.incrementAndGet() % 900000));
            return new JSONObject();
        });
        s.on("/sdk/verifyMobileCaptcha", r -> {
            String ticket = r.body.optString("action_ticket");
            if (!r.body.optString("captcha").equals(a.sent.remove(ticket))) throw new ComboStubServer.ApiError(-3206, "code error");
            return new JSONObject();
        });
        s.on("/sdk/mailCaptcha", r -> {
            String email = r.body.optString("email");
            if (!email.contains("@")) throw new ComboStubServer.ApiError(-3001, "email invalid");
            a.sent.put(email, String.valueOf(100000 + s.ids.incrementAndGet() % 900000));
            return null;
        });
        s.on("/sdk/bindEmail", r -> {
            String email = r.body.optString("email"), uid = a.tickets.remove(r.body.optString("action_ticket"));
            if (uid == null) throw new ComboStubServer.ApiError(-3201, "ticket invalid");
            if (!r.body.optString("captcha").equals(a.sent.remove(email))) throw new ComboStubServer.ApiError(-3206, "code error");
            s.accounts.get(uid).put("email", email);
            return new JSONObject();
        });
        s.on("/sdk/bind", r -> {
            String aid = r.body.optString("aid");
            if (!r.body.optString("token").equals(s.tokens.get(aid))) throw new ComboStubServer.ApiError(-210, "token invalid");
            a.bound.put(r.body.optString("guest_id"), aid);
            return new JSONObject();
        });
        s.on("/account/ma-verifier/api/age-gate/user/updateTicket", r -> {
            long birthday = Long.parseLong(r.body.optString("birthday", "0"));
            long age = (System.currentTimeMillis() / 1000 - birthday) / (365L * 24 * 3600);
            return new JSONObject().put("ticket_id", r.body.optString("ticket_id")).put("birthday", birthday)
                    .put("status", age >= 16 ? 2 : 3);
        });
        return a;
    }

    /** The uid whose game token the body carries (account_id + game_token). */
    private String owner(JSONObject body) throws ComboStubServer.ApiError {
        String uid = body.optString("account_id");
        if (!body.optString("game_token").equals(server.tokens.get(uid))) throw new ComboStubServer.ApiError(-210, "token invalid");
        return uid;
    }

    public String ticket(String uid) {
        String ticket = "at" + server.ids.incrementAndGet();
        tickets.put(ticket, uid);
        return ticket;
    }

    private JSONObject login(JSONObject account) throws JSONException {
        String token = "tk" + server.ids.incrementAndGet();
        server.tokens.put(account.getString("uid"), token);
        return new JSONObject().put("account", new JSONObject(account.toString()).put("token", token))
                .put("reactivate_required", false).put("device_grant_required", false);
    }
}
