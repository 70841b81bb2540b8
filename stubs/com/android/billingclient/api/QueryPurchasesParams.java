// Stand-in for Google Play Billing (com.android.billingclient): the parameters naming the product type.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) { this.productType = productType; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String type;

        public Builder setProductType(String type) { this.type = type; return this; }

        /**
         * An unset type passes here; Play's build() throws.
         */
        public QueryPurchasesParams build() { return new QueryPurchasesParams(type); }
    }
}
