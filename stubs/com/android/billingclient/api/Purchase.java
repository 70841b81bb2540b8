// Stand-in for Google Play Billing (com.android.billingclient): a purchase, read from its JSON like Play's.
package com.android.billingclient.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson, signature;
    final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) skus.add(ids.optString(i));
        return skus;
    }

    public String getOrderId() { return json.optString("orderId", null); }

    /**
     * Only the purchaseToken key is read here, while Play's Purchase first tries a token key.
     */
    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    @Override public String toString() { return "Purchase. Json: " + originalJson; }
}
