/*
 * Stand-in for the passport servers' paths (ma-passport) on the ComboStubServer: password sign-in
 * (account and password RSA-decrypted with the private half of res passport_rsa_public_key),
 * sign-in by an auth ticket (one handed to an app signed in as the account, e.g. HoYoLAB; authTicket),
 * sign-in by a third-party token (one a test registered for an account with addThirdPartyAccount),
 * sToken verify, tokens by sToken, cross-token page URLs by sToken and logout. An account's last sToken is
 * its token on the accounts side too (loginVerify, orders). Accounts exist only when a test or example adds them (addAccount);
 * each is also an entry of the server's accounts (uid = aid), so a sign-in asks for the same steps as the plain login,
 * from the same settings: reactivation of a deleted account (reactivate_action_ticket, then reactivateAccount), the
 * new-device check (-3239 with x-rpc-verify: a smart captcha made by createBySmartCaptchaTicket and passed with
 * checkSmartCaptcha), Vietnam real name (-3264 with x-rpc-real_name), the login age gate (-4212 with
 * x-rpc-age_gate_payload) and, for an account without email, bind_email_action_ticket.
 */
package com.landaren.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;

public final class PassportEndpoints {
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANFxrYzeOHXgt5jcI3xLr1ZiUt7P/MR/RQ5/R6MoLFHt5tZeYWNY9G7w3ESctPU7+8eJoO88qvtDgDf66swvbDko1ogDnRXFjR6BE9/JZPROKF8H7GFlpiiPjp7/WKbZfVhsI9FyxvjygppxPBloNLsgs/W41KIMs5AS3HNxQCcxAgMBAAECgYB0r4ChGq0Z/zhKUVrzxLbKybyhpf6M+treWMrwe1E10/TnOW3Ii6aiqE4Pa77lYaXEZUjkAEjB87lbds+ZMlJ4A1r/acDdojs136CNVy0YACa2L1/FTqTejARg0LF679AOxVJXNiPvq5qtrbdOdy2IlKpZcaC8Dtc77e47ehamAQJBAPcKvKCPAwq15xALIXgWpOSNkTlnH+RmC052ENe56bhzztK3GKVXfbQwo2blV9hQhsdCC9qUWGsreENK2iI+mk0CQQDZCeyPQLpO+LPGlY2wQEsOhY6a/LJ7y1opvdJwL5jF3j68avOGy24fD5mlVwHaaJTPjWlV4NYyyNveh6kuHyp1AkATCyTXS670WGljdzgxRa2YYMFdJ3Hx7VvZxIgv2QkHSwYagDrKJCBwj39JI0zORAbfvVukkeLu//7ZUR/Xm/PRAkEAo5JHJu+xejMVymSMFHlgF+GwSD6KhaIMocjeAI7epMGKppY0UzKeG+q18VZRnzmSbZo1+PMqe7vFeUDk0E3MwQJAS1kOEs1/7AGBZ5CAPvNzwadLXFh/YjmiM8xWlWuaEnNzIF/Y3q4272U45hShvA1Pbl7ExXPKB59L4ppb+czqVQ==";

    /** Accounts by account name (email): {mid, aid, account_name, email, password}. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** sTokens handed out, with the mid they belong to. */
    public final Map<String, String> sTokens = new ConcurrentHashMap<>();
    /** Auth tickets handed out, with the account name they sign in; each is good once. */
    public final Map<String, String> authTickets = new ConcurrentHashMap<>();
    /** Cross tokens handed out (getCrossTokenUrlBySToken), with the mid they log in. */
    public final Map<String, String> crossTokens = new ConcurrentHashMap<>();
    /** Third-party tokens by "thirdparty_type:token" (tw, gl, fb), with the account name they sign in. */
    public final Map<String, String> thirdParty = new ConcurrentHashMap<>();
    /** New-device risk tickets: {uid, device, challenge (once the captcha is made), verified}; one open ticket per account and device. */
    public final Map<String, JSONObject> risks = new ConcurrentHashMap<>();
    /** Vietnam real-name tickets handed out, with the uid they were asked of; a retry carrying one passes once. */
    public final Map<String, String> realNames = new ConcurrentHashMap<>();
    private final ComboStubServer server;

    private PassportEndpoints(ComboStubServer server) {
        this.server = server;
    }

    public static PassportEndpoints register(ComboStubServer server) {
        PassportEndpoints p = new PassportEndpoints(server);
        server.on("/account/ma-passport/api/appLoginByPassword", p::loginByPassword);
        server.on("/account/ma-passport/api/appLoginByAuthTicket", r -> {
            String email = p.authTickets.remove(r.body.optString("ticket"));
            if (email == null) throw new ComboStubServer.ApiError(-3501, "auth ticket invalid");
            return p.steps(p.accounts.get(email), r);
        });
        server.on("/account/ma-passport/api/appLoginByThirdParty", r -> {
            String email = p.thirdParty.get(r.body.optString("thirdparty_type") + ":" + r.body.optString("token"));
            if (email == null) throw new ComboStubServer.ApiError(-3201, "third party token invalid");
            return p.steps(p.accounts.get(email), r);
        });
        server.on("/account/ma-passport/api/reactivateAccount", r -> {
            String uid = server.after.tickets.remove(r.body.optString("action_ticket"));
            if (uid == null || !"1".equals(r.headers.get("x-rpc-acc_reactivate"))) throw new ComboStubServer.ApiError(-3003, "action ticket invalid");
            server.accounts.get(uid).put("deleted", false);
            return p.signIn(p.byAid(uid));
        });
        server.on("/account/risky/api/createBySmartCaptchaTicket", r -> {
            JSONObject risk = p.risks.get(r.body.optString("ticket"));
            if (risk == null) throw new ComboStubServer.ApiError(-3003, "ticket invalid");
            if (!risk.has("challenge")) risk.put("challenge", "ch" + server.ids.incrementAndGet());
            return new JSONObject().put("mmt_type", 1).put("session_id", "ss" + r.body.optString("ticket")).put("data", new JSONObject()
                    .put("gt", "gt_passport").put("challenge", risk.getString("challenge")).put("success", 1).put("new_captcha", 1).toString());
        });
        // The captcha's result (base64 of the Geetest result) must answer this ticket's challenge.
        server.on("/account/risky/api/checkSmartCaptcha", r -> {
            JSONObject risk = p.risks.get(r.body.optString("ticket")), result;
            try {
                result = new JSONObject(new String(Base64.getMimeDecoder().decode(r.body.optString("check_data")), "UTF-8"));
            } catch (IllegalArgumentException | JSONException | java.io.UnsupportedEncodingException e) {
                result = new JSONObject();
            }
            if (risk != null) risk.put("checks", risk.optInt("checks") + 1);
            if (risk == null || !risk.optString("challenge").equals(result.optString("geetest_challenge"))
                    || result.optString("geetest_validate").isEmpty()) throw new ComboStubServer.ApiError(-3102, "captcha failed");
            risk.put("verified", true);
            return new JSONObject();
        });
        server.on("/account/ma-passport/token/verifySToken", p::verifySToken);
        server.on("/account/ma-passport/token/getBySToken", p::getBySToken);
        server.on("/account/ma-passport/token/getCrossTokenUrlBySToken", p::crossTokenUrl);
        server.on("/account/ma-passport/api/logout", r -> {
            String sToken = r.body.getJSONObject("token").optString("token");
            p.sTokens.remove(sToken);
            server.tokens.values().remove(sToken);
            return null;
        });
        return p;
    }

    /** Registers an account signed in by its email, or by a user name (no '@': an account without email). */
    public JSONObject addAccount(String email, String password) throws JSONException {
        boolean hasEmail = email.contains("@");
        String aid = server.addAccount(hasEmail ? email : "");
        server.accounts.get(aid).put("name", email);
        JSONObject account = new JSONObject().put("mid", "mid" + aid).put("aid", aid)
                .put("account_name", hasEmail ? email.substring(0, email.indexOf('@')) : email).put("email", hasEmail ? email : "").put("password", password);
        accounts.put(email, account);
        return account;
    }

    /** Registers an account signed in by this platform's token (no password). */
    public JSONObject addThirdPartyAccount(String type, String token, String email) throws JSONException {
        thirdParty.put(type + ":" + token, email);
        return addAccount(email, "");
    }

    /** A ticket that signs in the account of this name once (what an app signed in as it gets). */
    public String authTicket(String email) {
        String ticket = "at_" + UUID.randomUUID();
        authTickets.put(ticket, email);
        return ticket;
    }

    private Object loginByPassword(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        JSONObject account = accounts.get(decrypt(r.body.optString("account")));
        if (account == null || !account.getString("password").equals(decrypt(r.body.optString("password")))) {
            throw new ComboStubServer.ApiError(-3208, "Incorrect account or password");
        }
        return steps(account, r);
    }

    /**
     * What a sign-in of the account asks first, from the server's settings for its uid: reactivation, a new-device
     * check, Vietnam real name, the age gate; then the sign-in, with a bind-email ticket when the account has no email.
     * A retry carries the passed step's header (x-rpc-verify, x-rpc-real_name).
     */
    private JSONObject steps(JSONObject account, ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        String uid = account.getString("aid"), device = r.headers.getOrDefault("x-rpc-device_id", "");
        JSONObject settings = server.accounts.get(uid);
        if (settings.optBoolean("deleted")) return new JSONObject().put("reactivate_action_ticket", server.after.ticket(uid));
        if (server.after.deviceCheckFor.contains(uid) && !server.after.granted.getOrDefault(uid, java.util.Set.of()).contains(device))
            newDevice(uid, device, r);
        if ("VNRealname".equals(server.after.realName.get(uid)) && !uid.equals(realNames.remove(r.headers.getOrDefault("x-rpc-real_name", "")))) {
            String ticket = "rn" + server.ids.incrementAndGet();
            realNames.put(ticket, uid);
            r.replyHeaders.put("x-rpc-real_name", ticket);
            throw new ComboStubServer.ApiError(-3264, "real name required");
        }
        String payload = server.ageGate.loginPayload(uid);
        if (payload != null) {
            r.replyHeaders.put("x-rpc-age_gate_payload", payload);
            throw new ComboStubServer.ApiError(-4212, "age verification required");
        }
        JSONObject answer = signIn(account);
        return settings.optString("email").isEmpty() ? answer.put("bind_email_action_ticket", server.after.ticket(uid)) : answer;
    }

    /** A new device passes with the x-rpc-verify of its risk ticket once its captcha is passed; else -3239 with the device's open ticket. */
    private void newDevice(String uid, String device, ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        String ticket = null, sent = new JSONObject(new JSONObject(r.headers.getOrDefault("x-rpc-verify", "{}")).optString("verify_str", "{}")).optString("ticket");
        for (Map.Entry<String, JSONObject> e : risks.entrySet())
            if (e.getValue().getString("uid").equals(uid) && e.getValue().getString("device").equals(device)) ticket = e.getKey();
        if (ticket != null && ticket.equals(sent) && risks.get(ticket).optBoolean("verified")) {
            risks.remove(ticket);
            server.after.granted.computeIfAbsent(uid, u -> ConcurrentHashMap.newKeySet()).add(device);
            return;
        }
        if (ticket == null) risks.put(ticket = "rk" + server.ids.incrementAndGet(), new JSONObject().put("uid", uid).put("device", device));
        r.replyHeaders.put("x-rpc-verify", new JSONObject().put("risk_ticket", ticket)
                .put("verify_str", new JSONObject().put("ticket", ticket).put("verify_type", 1).toString()).toString());
        throw new ComboStubServer.ApiError(-3239, "new device");
    }

    private JSONObject byAid(String aid) throws ComboStubServer.ApiError, JSONException {
        for (JSONObject account : accounts.values()) if (account.getString("aid").equals(aid)) return account;
        throw new ComboStubServer.ApiError(-3203, "account not found");
    }

    private JSONObject signIn(JSONObject account) throws JSONException {
        String sToken = "v2_" + UUID.randomUUID();
        sTokens.put(sToken, account.getString("mid"));
        server.tokens.put(account.getString("aid"), sToken); // one server: the accounts side takes it as the account's token
        return new JSONObject().put("token", new JSONObject().put("token_type", 1).put("token", sToken))
                .put("user_info", userInfo(account));
    }

    private Object verifySToken(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        String sToken = r.body.getJSONObject("token").optString("token");
        String mid = r.body.optString("mid");
        if (!mid.equals(sTokens.get(sToken))) throw new ComboStubServer.ApiError(-100, "token invalid");
        for (JSONObject account : accounts.values()) {
            if (account.getString("mid").equals(mid)) {
                return new JSONObject().put("user_info", userInfo(account)).put("tokens",
                        new org.json.JSONArray().put(new JSONObject().put("token_type", 1).put("token", sToken)));
            }
        }
        throw new ComboStubServer.ApiError(-3203, "account not found");
    }

    /** A valid sToken gets dst_url with a cross token derived from it, which opens the page logged in as its account. */
    private Object crossTokenUrl(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        JSONObject answer = (JSONObject) verifySToken(r);
        String dst = r.body.optString("dst_url");
        if (dst.isEmpty()) throw new ComboStubServer.ApiError(-101, "dst_url is required");
        String crossToken;
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(r.body.getJSONObject("token").optString("token").getBytes("UTF-8"));
            crossToken = "ct_" + String.format("%064x", new java.math.BigInteger(1, hash)).substring(0, 32);
        } catch (Exception e) {
            throw new ComboStubServer.ApiError(-1, "hash unavailable");
        }
        crossTokens.put(crossToken, answer.getJSONObject("user_info").getString("mid"));
        int cut = dst.contains("#") ? dst.indexOf('#') : dst.length();
        String url = dst.substring(0, cut) + (dst.substring(0, cut).contains("?") ? "&" : "?") + "cross_token=" + crossToken + dst.substring(cut);
        return new JSONObject().put("token_id", crossToken).put("url", url);
    }

    /** A valid sToken gets a fresh token of each type in dst_token_types (e.g. 4, the web pages' cookie token). */
    private Object getBySToken(ComboStubServer.Request r) throws ComboStubServer.ApiError, JSONException {
        JSONObject answer = (JSONObject) verifySToken(r);
        org.json.JSONArray types = r.body.getJSONArray("dst_token_types"), tokens = new org.json.JSONArray();
        for (int i = 0; i < types.length(); i++) {
            tokens.put(new JSONObject().put("token_type", types.getInt(i)).put("token", "t" + types.getInt(i) + "_" + UUID.randomUUID()));
        }
        return answer.put("tokens", tokens);
    }

    private static JSONObject userInfo(JSONObject account) throws JSONException {
        return new JSONObject().put("mid", account.getString("mid")).put("aid", account.getString("aid"))
                .put("account_name", account.getString("account_name")).put("email", account.getString("email"));
    }

    private static String decrypt(String base64) throws ComboStubServer.ApiError {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            throw new ComboStubServer.ApiError(-3208, "undecryptable credentials");
        }
    }
}
