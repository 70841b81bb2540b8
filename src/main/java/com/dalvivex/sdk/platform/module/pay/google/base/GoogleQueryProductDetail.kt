/*
 * Looks up product details for either one product id or a list of ids and publishes them as a map
 * through skuWithSkuDetails. queryProductDetails uses the ProductDetails query when the client
 * reports the PRODUCT_DETAILS feature as supported, and the older SKU query otherwise. Both paths
 * receive the same subject, so subscribers see one result shape. Each member is handed to m__m
 * when isRedirect is true for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.compat.forProduct.QueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.forSku.QuerySkuDetail
import rx.subjects.PublishSubject

class GoogleQueryProductDetail(private val productType: String?) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Both query paths fill this through the ProductDetailCompat values. Subscribe before calling
     * queryProductDetails, because PublishSubject does not replay earlier events.
     */
    val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>> =
        PublishSubject.create<Map<String, ProductDetailCompat>>()
        get() {
            if (m__m?.isRedirect(0) == true) {
                @Suppress("UNCHECKED_CAST")
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PublishSubject<Map<String, ProductDetailCompat>>
            }
            return field
        }
    /**
     * Only the list constructor sets this, and the single-id constructor leaves it null. productId
     * and productList are both passed on unchanged, whichever one is null.
     */
    private var productList: MutableList<String?>? = null
    var productId: String? = null
        get() {
            if (m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(2, this, value)
                return
            }
            field = value
        }

    constructor(productList: MutableList<String?>?, productType: String?) : this(productType) {
        this.productList = productList
    }

    constructor(productId: String?, productType: String?) : this(productType) {
        this.productId = productId
    }

    fun queryProductDetails(billingClient: BillingClient) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, billingClient)
            return
        }
        val result =
            billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
        // Any non-OK code falls back to the SKU query, and this method makes no isReady check of
        // its own.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // new version
            QueryProductDetail(
                productType,
                productId,
                productList,
                skuWithSkuDetails
            ).queryProductDetails(billingClient)
        } else { // old version
            QuerySkuDetail(
                productType,
                productId,
                productList,
                skuWithSkuDetails
            ).querySkuDetails(billingClient)
        }
    }
}
