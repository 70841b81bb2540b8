/*
 * Stand-in for the passport servers' paths (ma-passport) on the ComboStubServer: password sign-in
 * (account and password RSA-decrypted with the private half of res passport_rsa_public_key),
 * sign-in by an auth ticket (one handed to an app signed in as the account, e.g. HoYoLAB; authTicket),
 * sign-in by a third-party token (one a test registered for an account with addThirdPartyAccount),
 * sToken verify, tokens by sToken, cross-token page URLs by sToken and logout. An account's last sToken is
 * its token on the accounts side too (loginVerify, orders). Accounts exist only when a test or example adds them (addAccount).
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
            return p.signIn(p.accounts.get(email));
        });
        server.on("/account/ma-passport/api/appLoginByThirdParty", r -> {
            String email = p.thirdParty.get(r.body.optString("thirdparty_type") + ":" + r.body.optString("token"));
            if (email == null) throw new ComboStubServer.ApiError(-3201, "third party token invalid");
            return p.signIn(p.accounts.get(email));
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

    public JSONObject addAccount(String email, String password) throws JSONException {
        long id = server.ids.incrementAndGet();
        JSONObject account = new JSONObject().put("mid", "mid" + id).put("aid", String.valueOf(id))
                .put("account_name", email.substring(0, email.indexOf('@'))).put("email", email).put("password", password);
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
        return signIn(account);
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
