// Stand-in for Google Play Billing (com.android.billingclient): the Play side the stand-in BillingClient talks to.
// It holds the product catalogue, the purchases owned and made, and what the next purchase answers: unpaid
// (cancelled) unless a test's own call to payNext() sets it paid; and what the next in-app message answers: no
// action needed unless a test's own call to inAppMessageNext() sets another result. Purchases are signed
// (SHA1withRSA) with a key made here, whose check verify() offers to the server stand-in. Not part of the real library.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore {
    static final Map<String, String> catalogue = new LinkedHashMap<>();
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static final List<Purchase> history = new ArrayList<>();
    public static final List<String> consumed = new ArrayList<>(), acknowledged = new ArrayList<>();
    /** The in-app message categories the game asked Play to show. */
    public static final List<Integer> messagesShown = new ArrayList<>();
    static boolean payNext;
    /** What the next in-app message shows answers with: response code and purchase token (0, none: no action needed). */
    static int inAppMessageCode;
    static String inAppMessageToken;
    /**
     * Made anew each run, so these purchase signatures pass verify() but not a check against the
     * app's own Play public key.
     */
    private static final java.security.KeyPair KEY;

    static {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KEY = g.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) { throw new IllegalStateException(e); }
    }

    static String sign(String json) {
        try {
            java.security.Signature s = java.security.Signature.getInstance("SHA1withRSA");
            s.initSign(KEY.getPrivate());
            s.update(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(s.sign());
        } catch (java.security.GeneralSecurityException e) { throw new IllegalStateException(e); }
    }

    /** Whether signature is Play's signature of the purchase JSON. */
    public static boolean verify(String json, String signature) {
        try {
            java.security.Signature s = java.security.Signature.getInstance("SHA1withRSA");
            s.initVerify(KEY.getPublic());
            s.update(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return s.verify(java.util.Base64.getDecoder().decode(signature));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) { return false; }
    }

    private PlayStore() {}

    public static synchronized void addProduct(String id, String title, String price, String currency, long micros) {
        try {
            catalogue.put(id, new JSONObject().put("productId", id).put("type", BillingClient.SkuType.INAPP)
                .put("title", title).put("description", title).put("price", price)
                .put("price_currency_code", currency).put("price_amount_micros", micros).toString());
        } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    /** The next launched purchase is paid instead of cancelled. */
    public static synchronized void payNext() { payNext = true; }

    /** The next in-app message answers with this response code and purchase token instead of no action needed. */
    public static synchronized void inAppMessageNext(int responseCode, String purchaseToken) {
        inAppMessageCode = responseCode;
        inAppMessageToken = purchaseToken;
    }

    /** Makes the player own productId as if bought earlier and never consumed; returns the purchase. */
    public static synchronized Purchase own(String productId, String accountId) {
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + (history.size() + 1001))
                .put("productIds", new JSONArray().put(productId)).put("purchaseToken", UUID.randomUUID().toString())
                .put("purchaseState", 1).put("purchaseTime", System.currentTimeMillis());
            if (accountId != null) json.put("obfuscatedAccountId", accountId);
            Purchase p = new Purchase(json.toString(), sign(json.toString()));
            owned.put(p.getPurchaseToken(), p);
            history.add(p);
            return p;
        } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    public static synchronized List<Purchase> owned() { return new ArrayList<>(owned.values()); }

    public static synchronized void reset() {
        catalogue.clear(); owned.clear(); history.clear(); consumed.clear(); acknowledged.clear(); messagesShown.clear(); payNext = false;
        inAppMessageNext(0, null);
    }
}
