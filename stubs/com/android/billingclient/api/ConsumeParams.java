// Stand-in for Google Play Billing (com.android.billingclient): the parameters naming the purchase token.
package com.android.billingclient.api;

/**
 * A missing purchase token is kept here; Play's build() throws instead.
 */
public final class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) { this.purchaseToken = purchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String token;

        public Builder setPurchaseToken(String token) { this.token = token; return this; }

        public ConsumeParams build() { return new ConsumeParams(token); }
    }
}
