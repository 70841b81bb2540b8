/*
 * Stand-in for the after-login server paths on the ComboStubServer: account reactivation, new-device
 * verification (preGrant sends a code, grant takes it), the unknown-device list and its ack, action
 * tickets, phone and email codes, email bind and guest bind; and what a login asks of an account
 * first (login): reactivation when deleted, a new-device check for the accounts in deviceCheckFor on a
 * device not granted yet, the real-name operation set in realName. Codes "sent" to a phone or mailbox
 * are kept in sent (by ticket or email) for a test to read, as a player reads their inbox.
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
    /** Accounts (uid) whose logins are checked for new devices; the devices granted to each; grant ticket -> device. */
    public final java.util.Set<String> deviceCheckFor = ConcurrentHashMap.newKeySet();
    public final Map<String, java.util.Set<String>> granted = new ConcurrentHashMap<>();
    private final Map<String, String> granting = new ConcurrentHashMap<>();
    /** Real-name operation a login of the account asks for (realname_operation, e.g. VNRealname), by uid. */
    public final Map<String, String> realName = new ConcurrentHashMap<>();
    private final ComboStubServer server;

    private AfterLoginEndpoints(ComboStubServer server) {
        this.server = server;
    }

    public static AfterLoginEndpoints register(ComboStubServer s) {
        AfterLoginEndpoints a = new AfterLoginEndpoints(s);
        s.on("/sdk/reactivateAccount", r -> {
            String uid = a.tickets.remove(r.body.optString("action_ticket"));
            if (uid == null) throw new ComboStubServer.ApiError(-3201, "ticket invalid");
            return a.login(s.accounts.get(uid).put("deleted", false), "");
        });
        s.on("/sdk/preGrantByTicket", r -> {
            String uid = a.tickets.get(r.body.optString("action_ticket"));
            if (uid == null) throw new ComboStubServer.ApiError(-3201, "ticket invalid");
            String ticket = a.ticket(uid);
            a.sent.put(ticket, String.valueOf(100000 + s.ids.incrementAndGet() % 900000));
            JSONObject device = r.body.optJSONObject("device");
            a.granting.put(ticket, device == null ? "" : device.optString("device_id"));
            return new JSONObject().put("ticket", ticket);
        });
        s.on("/sdk/grant", r -> {
            String ticket = r.body.optString("ticket");
            if (!r.body.optString("code").equals(a.sent.get(ticket))) throw new ComboStubServer.ApiError(-3206, "code error");
            a.sent.remove(ticket);
            String token = "tk" + s.ids.incrementAndGet(), uid = a.tickets.remove(ticket), device = a.granting.remove(ticket);
            s.tokens.put(uid, token);
            if (device != null) a.granted.computeIfAbsent(uid, u -> ConcurrentHashMap.newKeySet()).add(device);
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

    /** A login of the account from device: a token, or first a reactivation or new-device ticket. */
    JSONObject login(JSONObject account, String device) throws JSONException {
        String uid = account.getString("uid");
        boolean reactivate = account.optBoolean("deleted");
        boolean grant = !reactivate && deviceCheckFor.contains(uid) && !granted.getOrDefault(uid, java.util.Set.of()).contains(device);
        JSONObject answer = new JSONObject(account.toString());
        if (reactivate) answer.put("reactivate_ticket", ticket(uid));
        else if (grant) answer.put("device_grant_ticket", ticket(uid));
        else {
            server.tokens.put(uid, "tk" + server.ids.incrementAndGet());
            answer.put("token", server.tokens.get(uid));
        }
        return new JSONObject().put("account", answer).put("reactivate_required", reactivate).put("device_grant_required", grant)
                .put("realname_operation", realName.get(uid));
    }
}
