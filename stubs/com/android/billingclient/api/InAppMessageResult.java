// Stand-in for Google Play Billing (com.android.billingclient): the outcome of showing in-app messages.
package com.android.billingclient.api;

public final class InAppMessageResult {
    private final int responseCode;
    private final String purchaseToken;

    InAppMessageResult(int responseCode, String purchaseToken) {
        this.responseCode = responseCode;
        this.purchaseToken = purchaseToken;
    }

    public int getResponseCode() { return responseCode; }

    public String getPurchaseToken() { return purchaseToken; }
}
