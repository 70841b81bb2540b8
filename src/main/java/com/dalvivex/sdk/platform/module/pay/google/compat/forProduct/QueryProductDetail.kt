/*
 * Wraps one product-details request to the Play Billing client and reports its outcome through the
 * PublishSubject given at construction. queryProductDetails starts the asynchronous query with
 * this object as the listener, and onProductDetailsResponse later emits either one map from
 * product id to ProductWrapper or an error. Both failure paths end the subject with onError, so a
 * subscriber gets a terminal error instead of a map.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat.forProduct

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

/** Queries ProductDetails for productId or productList and publishes them by product id (type "2" is a subscription). */
class QueryProductDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String?>?,
    private val subject: PublishSubject<Map<String, ProductDetailCompat>>
) : ProductDetailsResponseListener {

    /**
     * Needs a ready client; otherwise the subject fails at once and no query is sent.
     */
    fun queryProductDetails(billingClient: BillingClient) {
        if (!billingClient.isReady) {
            subject.onError(OSException("Querying productDetails failed | billingClient is not ready"))
            return
        }
        // Any productType other than "2", including null, queries in-app products.
        val type = if (productType == "2") BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        // productList wins over productId when both are given, and null entries are dropped; for
        // example ["a", null, "b"] queries a and b, and a null productId with no list queries
        // nothing.
        val products = (productList ?: listOf(productId)).filterNotNull().map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), this)
    }

    override fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>) {
        // A non-OK code fails the subject with that code and the debug message, and no map is
        // emitted.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            subject.onError(OSException(result.responseCode, "Querying productDetails failed | ${result.debugMessage}"))
            return
        }
        // Entries are keyed by the product id in each returned detail, so a requested id with no
        // details is just absent, and an empty list emits an empty map.
        subject.onNext(details.associate { it.productId to ProductDetailCompat.ProductWrapper(it) })
    }
}
