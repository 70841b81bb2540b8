/*
 * Fetches the purchases currently owned for one product type and publishes them on the purchases
 * subject. A caller subscribes to purchases and then calls queryPurchases. That method either
 * emits an error at once when the client is not ready, or starts queryPurchasesAsync with this
 * object as the listener. onQueryPurchasesResponse then emits the list or an OSException. Each
 * method is handed to m__m when isRedirect is true for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class GoogleQueryPurchase(private val skuType: String): PurchasesResponseListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    val purchases: PublishSubject<List<Purchase>> = PublishSubject.create<List<Purchase>>()
        get() {
            if (m__m?.isRedirect(0) == true) {
                @Suppress("UNCHECKED_CAST")
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PublishSubject<List<Purchase>>
            }
            return field
        }

    fun queryPurchases(billingClient: BillingClient) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, billingClient)
            return
        }
        // This error carries no response code, unlike the failure branch in
        // onQueryPurchasesResponse, and no async query is started.
        if (!billingClient.isReady) {
            LogUtils.i("queryPurchases $skuType: billingClient is not ready")
            purchases.onError(
                OSException(
                    "Querying purchases failed | " + OSTools.getString(
                        "google service unavailable"
                    )
                )
            )
            return
        }
        // skuType is passed straight to setProductType, which expects one of the
        // BillingClient.ProductType values.
        val queryPurchasesParams: QueryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType)
            .build()
        billingClient.queryPurchasesAsync(queryPurchasesParams, this)
    }

    /**
     * Called by the Billing Library with the result of queryPurchasesAsync.
     * @param billingResult - BillingResult of the operation.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: MutableList<Purchase>) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, billingResult, list)
            return
        }
        val responseCode: Int = billingResult.responseCode
        val debugMessage: String = billingResult.debugMessage
        LogUtils.d("onPurchasesUpdated: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK result with no purchases is reported as an error. Subscribers see onError, not
            // an empty list, when nothing is owned for this type.
            if (list.isEmpty()) {
                val m: String = "queryPurchases $skuType: null purchase list"
                LogUtils.i(m)
                purchases.onError(OSException("Querying purchases failed | " + "null purchasesList"))
            } else {
                LogUtils.d("processPurchases $skuType: " + list.size + " purchase(s)")
                purchases.onNext(list)
            }
        } else {
            val m: String = "Querying purchases failed | $debugMessage"
            // Non-OK codes keep the response code in the OSException, alongside the raw debug
            // message.
            purchases.onError(OSException(responseCode, m))
        }
    }
}
