// Stand-in for Google Play Billing (com.android.billingclient): the details of one product and its one-time offer.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final JSONObject json;

    ProductDetails(String json) throws JSONException { this.json = new JSONObject(json); }

    public String getProductId() { return json.optString("productId"); }

    public String getProductType() { return json.optString("type"); }

    public String getTitle() { return json.optString("title"); }

    public String getDescription() { return json.optString("description"); }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return json.has("price_amount_micros") ? new OneTimePurchaseOfferDetails() : null;
    }

    @Override public String toString() { return "ProductDetails: " + json; }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() { return json.optString("price"); }

        public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

        public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }
    }
}
