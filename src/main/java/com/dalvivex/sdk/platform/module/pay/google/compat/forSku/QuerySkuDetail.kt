/*
 * Does the same request as the product-details query but through the older SKU API. It feeds the
 * same kind of subject with SkuWrapper values, so callers get one map type either way.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat.forSku

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

/** Queries SkuDetails (older Play) for productId or productList and publishes them by product id. */
class QuerySkuDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String?>?,
    private val subject: PublishSubject<Map<String, ProductDetailCompat>>
) : SkuDetailsResponseListener {

    /**
     * Without a ready client the subject fails immediately and nothing is queried.
     */
    fun querySkuDetails(billingClient: BillingClient) {
        if (!billingClient.isReady) {
            subject.onError(OSException("Querying skuDetails failed | billingClient is not ready"))
            return
        }
        // Any productType other than "2", null included, asks for in-app SKUs.
        val type = if (productType == "2") BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
        // The list wins over the single id, and nulls are removed; for example a null productId
        // and no list sends an empty SKU list.
        val skus = (productList ?: listOf(productId)).filterNotNull()
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), this)
    }

    override fun onSkuDetailsResponse(result: BillingResult, details: List<SkuDetails>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            subject.onError(OSException(result.responseCode, "Querying skuDetails failed | ${result.debugMessage}"))
            return
        }
        // A null details list is treated as empty, so a successful response with no details emits
        // an empty map, keyed otherwise by each SKU's id.
        subject.onNext(details.orEmpty().associate { it.sku to ProductDetailCompat.SkuWrapper(it) })
    }
}
