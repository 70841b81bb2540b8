/*
 * Presents Play Billing product data from either SkuDetails or ProductDetails through one common
 * shape. During init, each wrapper copies the product id, formatted price, title, description and
 * currency code into the shared properties, along with an amount in hundredths and a derived
 * currency symbol. Each wrapper then supplies the BillingFlowParams builder that matches its
 * source type, plus its own price check. Callers can read the common properties and start a
 * purchase without knowing which billing type produced the product. Every getter, setter and
 * override first checks the m__m of its own class and, when isRedirect is true for its index,
 * returns what invocationDispatch gives back.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class ProductDetailCompat {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The String properties default to empty strings, and the isValidPrice checks treat an empty
     * string as missing.
     */
    var productId: String = ""
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(0)) {
                return redirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(1)) {
                redirector.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    var price: String = ""
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(2)) {
                return redirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(3)) {
                redirector.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    var title: String = ""
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(4)) {
                return redirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(5)) {
                redirector.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    var description: String = ""
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(6)) {
                return redirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(7)) {
                redirector.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    var priceCurrencyCode: String = ""
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(8)) {
                return redirector.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(9)) {
                redirector.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    /**
     * This is the amount in hundredths of the currency's main unit, taken as micros divided by
     * 10000. It starts at 100, and ProductWrapper also falls back to 100 when there is no one-time
     * offer.
     */
    var realAmount: Long = 100
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(10)) {
                return redirector.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(11)) {
                redirector.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    /**
     * This holds what is left of the formatted price after digits, word characters, commas and
     * dots are stripped, which is usually just the sign.
     */
    var currencySymbol: String = ""
        get() {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(12)) {
                return redirector.invocationDispatch(12, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(13)) {
                redirector.invocationDispatch(13, this, value)
                return
            }
            field = value
        }

    /**
     * Returns an unbuilt builder holding only the product; callers add any other settings and then
     * call build.
     */
    abstract fun setupFlowParamsBuilder(): BillingFlowParams.Builder

    /**
     * Reports whether the copied price data is complete enough to sell, and each wrapper chooses
     * which fields it requires.
     */
    abstract fun isValidPrice(): Boolean

    class SkuWrapper(val skuDetails: SkuDetails) : ProductDetailCompat() {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        init {
            productId = skuDetails.sku
            price = skuDetails.price
            title = skuDetails.title
            description = skuDetails.description
            priceCurrencyCode = skuDetails.priceCurrencyCode
            // For example, priceAmountMicros 1990000 becomes 199, and integer division drops the
            // rest, so 1995000 also becomes 199.
            realAmount = skuDetails.priceAmountMicros.div(10000) // 10000 = 0.01 USD
            // From "$1,234.56", removing digits leaves "$,.", the \w step removes nothing more,
            // and dropping the comma and dot leaves "$". For "US$1.99", the letters go at the \w
            // step, which also leaves "$".
            currencySymbol = skuDetails.price.replace("\\d".toRegex(), "").replace("\\w".toRegex(), "").replace(",", "").replace(".", "")
        }

        override fun setupFlowParamsBuilder(): BillingFlowParams.Builder {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(0)) {
                return redirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as BillingFlowParams.Builder
            }

            return BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
        }

        override fun isValidPrice(): Boolean {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(1)) {
                return redirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Boolean
            }

            // Only the two copied strings are checked here, and realAmount is not looked at.
            return price.isNotEmpty() && priceCurrencyCode.isNotEmpty()
        }

        override fun toString(): String {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(2)) {
                return redirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
            }

            return skuDetails.toString()
        }

    }

    class ProductWrapper(val productDetails: ProductDetails) : ProductDetailCompat() {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        init {
            productId = productDetails.productId
            // When oneTimePurchaseOfferDetails is null, every price-derived field here falls back
            // to an empty string or to 100, so isValidPrice returns false for such a product.
            price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            title = productDetails.title
            description = productDetails.description
            priceCurrencyCode = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
            // This uses the same conversion as SkuWrapper: 4990000 micros becomes 499, and a
            // missing offer gives 100.
            realAmount = productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(10000) ?: 100               // 10000 = 0.01 USD
            currencySymbol = productDetails.oneTimePurchaseOfferDetails?.formattedPrice?.replace("\\d".toRegex(), "")?.replace("\\w".toRegex(), "")?.replace(",", "")?.replace(".", "") ?: ""
        }

        override fun setupFlowParamsBuilder(): BillingFlowParams.Builder {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(0)) {
                return redirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as BillingFlowParams.Builder
            }

            // A one-entry list, so the purchase flow is started for this single product.
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder() // 未传递 offerToken
                    .setProductDetails(productDetails)
                    .build()
            )
            return BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
        }

        override fun isValidPrice(): Boolean {
            val redirector = m__m
            if (redirector != null && redirector.isRedirect(1)) {
                return redirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Boolean
            }

            // This also requires the one-time offer to expose priceAmountMicros, read live from
            // productDetails rather than from the copied realAmount.
            return price.isNotEmpty() && priceCurrencyCode.isNotEmpty() && (productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros != null)
        }

        override fun toString(): String {
            val redirector1 = m__m
            if (redirector1 != null && redirector1.isRedirect(2)) {
                return redirector1.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
            }

            // Logging shows the wrapped library object's text, not the copied fields.
            return productDetails.toString()
        }

    }

}
