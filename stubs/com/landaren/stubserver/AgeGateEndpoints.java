/*
 * Stand-in for the age-gate servers (ma-verifier) on the ComboStubServer. Payment: createOrder refuses a purchase
 * by an account a test put in `gated` (retcode 148 parent email needed, 149 parent consent needed) and hands the
 * ticket's payload in the X-Rpc-Age_gate_payload header, until the parent consents (consent); a purchase by an account
 * in `jpLimited` is refused with 146 (Japan's limit for minors). Login: a login of an
 * account in `loginGated` carries the payload of its birthday ticket (loginPayload) until a birthday of an adult
 * is given. loadTicket, updateTicket (a login ticket takes the birthday; a payment ticket the parent email,
 * RSA-encrypted: only its form is checked), resendEmail and requestParentConsent work on those tickets; the passport
 * SDK loads and updates the same tickets under account/ma-verifier/api/.
 */
package com.landaren.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AgeGateEndpoints {
    public static final int LOGIN = 0, NEED_VPC = 148, RESTRICT = 149, STATUS_BIRTHDAY_REQUIRED = 1, STATUS_BIRTHDAY_ALLOWED = 2,
            STATUS_PARENT_REQUIRED = 3, STATUS_PARENT_PENDING = 4, STATUS_CONSENTED = 5, MAX_EMAILS = 3, COOL_DOWN = 60, ADULT = 16;
    /** Accounts (uid) whose purchases need a parent, with 148 or 149. */
    public final Map<String, Integer> gated = new ConcurrentHashMap<>();
    /** Accounts (uid) whose purchases Japan's limit for minors refuses (146). */
    public final java.util.Set<String> jpLimited = ConcurrentHashMap.newKeySet();
    /** Accounts (uid) whose login asks their birthday. */
    public final java.util.Set<String> loginGated = ConcurrentHashMap.newKeySet();
    /** Tickets by id: {ticket_id, status, parent_email, cooldown, type, uid, payload, emails}. */
    public final Map<String, JSONObject> tickets = new ConcurrentHashMap<>();
    private final ComboStubServer server;

    private AgeGateEndpoints(ComboStubServer server) { this.server = server; }

    public static AgeGateEndpoints register(ComboStubServer server) {
        AgeGateEndpoints a = new AgeGateEndpoints(server);
        ComboStubServer.Endpoint createOrder = server.endpoint("/sdk/createOrder");
        server.on("/sdk/createOrder", r -> {
            JSONObject who = r.body.optJSONObject("who");
            Integer code = who == null ? null : a.gated.get(who.optString("account"));
            if (who != null && a.jpLimited.contains(who.optString("account"))) throw new ComboStubServer.ApiError(146, "purchase limit for minors");
            if (code == null) return createOrder.answer(r);
            r.replyHeaders.put("X-Rpc-Age_gate_payload", a.ticketOf(who.optString("account"), code).getString("payload"));
            throw new ComboStubServer.ApiError(code, code == NEED_VPC ? "parent email required" : "parent consent required");
        });
        String base = "/account/ma-verifier/api/age-gate/user/";
        ComboStubServer.Endpoint loadTicket = r -> {
            for (JSONObject t : a.tickets.values()) if (t.getString("payload").equals(r.query.get("payload"))) return view(t);
            throw new ComboStubServer.ApiError(-4201, "ticket not found");
        };
        server.on(base + "loadTicket", loadTicket);
        server.on("/account/ma-verifier/api/loadTicket", loadTicket);
        ComboStubServer.Endpoint updateTicket = r -> {
            JSONObject t = a.ticket(r);
            if (t.getInt("code") == LOGIN) {
                long birthday = Long.parseLong(r.body.optString("birthday", "0"));
                long age = (System.currentTimeMillis() / 1000 - birthday) / (365L * 24 * 3600);
                return view(t.put("birthday", birthday).put("status", age >= ADULT ? STATUS_BIRTHDAY_ALLOWED : STATUS_PARENT_REQUIRED));
            }
            byte[] cipher;
            try {
                cipher = Base64.getMimeDecoder().decode(r.body.optString("parent_email"));
            } catch (IllegalArgumentException e) {
                cipher = new byte[0];
            }
            if (cipher.length != 256) throw new ComboStubServer.ApiError(-4205, "invalid email");
            return view(a.email(t.put("status", STATUS_PARENT_PENDING).put("parent_email", "p***@***")));
        };
        server.on(base + "updateTicket", updateTicket);
        server.on("/account/ma-verifier/api/updateTicket", updateTicket);
        server.on(base + "resendEmail", r -> view(a.email(a.ticket(r))));
        server.on(base + "requestParentConsent", r -> view(a.email(a.ticket(r))));
        return a;
    }

    /** The parent agrees: the account's purchases go through from now on. */
    public void consent(String ticketId) throws JSONException {
        JSONObject t = tickets.get(ticketId);
        gated.remove(t.getString("uid"));
        t.put("status", STATUS_CONSENTED);
    }

    /** The age-gate payload a login of this account carries, null once an adult's birthday is given (or none is asked). */
    String loginPayload(String uid) throws JSONException {
        if (!loginGated.contains(uid)) return null;
        JSONObject t = ticketOf(uid, LOGIN);
        return t.getInt("status") == STATUS_BIRTHDAY_ALLOWED ? null : t.getString("payload");
    }

    private JSONObject ticketOf(String uid, int code) throws JSONException {
        for (JSONObject t : tickets.values()) if (t.getString("uid").equals(uid) && t.getInt("code") == code) return t;
        String id = "agt" + server.ids.incrementAndGet();
        JSONObject t = new JSONObject().put("ticket_id", id).put("uid", uid).put("code", code).put("payload", "pl" + id)
                .put("status", code == LOGIN ? STATUS_BIRTHDAY_REQUIRED : code == NEED_VPC ? STATUS_PARENT_REQUIRED : STATUS_PARENT_PENDING)
                .put("emails", 0).put("type", code == LOGIN ? "login" : code == NEED_VPC ? "need_vpc" : "restrict")
                .put("parent_email", code == RESTRICT ? "p***@***" : "");
        tickets.put(id, t);
        return t;
    }

    private JSONObject ticket(ComboStubServer.Request r) throws ComboStubServer.ApiError {
        JSONObject t = tickets.get(r.body.optString("ticket_id"));
        if (t == null) throw new ComboStubServer.ApiError(-4201, "ticket not found");
        return t;
    }

    private JSONObject email(JSONObject t) throws ComboStubServer.ApiError, JSONException {
        if (t.getInt("emails") >= MAX_EMAILS) throw new ComboStubServer.ApiError(-4203, "too many emails");
        return t.put("emails", t.getInt("emails") + 1);
    }

    private static JSONObject view(JSONObject t) throws JSONException {
        return new JSONObject().put("ticket_id", t.get("ticket_id")).put("status", t.get("status")).put("type", t.get("type"))
                .put("parent_email", t.get("parent_email")).put("cooldown", COOL_DOWN);
    }
}
