// Stand-in for Google Play Billing (com.android.billingclient): a purchase-history record, read from its JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import org.json.JSONException;

public class PurchaseHistoryRecord {
    private final Purchase p;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        p = new Purchase(originalJson, signature);
    }

    public ArrayList<String> getSkus() { return p.getSkus(); }

    public String getOriginalJson() { return p.getOriginalJson(); }

    public String getPurchaseToken() { return p.getPurchaseToken(); }

    public String getSignature() { return p.getSignature(); }
}
