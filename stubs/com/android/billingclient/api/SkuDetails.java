// Stand-in for Google Play Billing (com.android.billingclient): the (older) details of one product.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String json) throws JSONException { this.json = new JSONObject(json); }

    public String getSku() { return json.optString("productId"); }

    public String getPrice() { return json.optString("price"); }

    public String getTitle() { return json.optString("title"); }

    public String getDescription() { return json.optString("description"); }

    public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }

    public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

    /**
     * This is re-serialized JSON, so it may differ from the string given; Play's returns that
     * string.
     */
    public String getOriginalJson() { return json.toString(); }

    @Override public String toString() { return "SkuDetails: " + json; }
}
