// Stand-in for Google Play Billing (com.android.billingclient): what to buy and for whom.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final String productId, accountId, profileId;

    private BillingFlowParams(String productId, String accountId, String profileId) {
        this.productId = productId;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String productId, accountId, profileId;

        public Builder setSkuDetails(SkuDetails details) { productId = details.getSku(); return this; }

        /**
         * Only the first entry's product id is kept here, whereas Play's builder keeps the whole
         * list.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productId = list.get(0).details.getProductId();
            return this;
        }

        public Builder setObfuscatedAccountId(String id) { accountId = id; return this; }

        public Builder setObfuscatedProfileId(String id) { profileId = id; return this; }

        public BillingFlowParams build() { return new BillingFlowParams(productId, accountId, profileId); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails details;

        private ProductDetailsParams(ProductDetails details) { this.details = details; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails details) { this.details = details; return this; }

            public ProductDetailsParams build() { return new ProductDetailsParams(details); }
        }
    }
}
