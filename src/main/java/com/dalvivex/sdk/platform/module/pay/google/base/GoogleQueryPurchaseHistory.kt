/*
 * Fetches the purchase history records for one product type and publishes them on
 * historyPurchases. queryPurchasesOnline either fails at once when the client is not ready, or
 * starts queryPurchaseHistoryAsync with this object as the listener. onPurchaseHistoryResponse
 * then turns the result into a single onNext or onError. Subscribers must attach before the query
 * because PublishSubject does not replay. Each method is handed to m__m when isRedirect is true
 * for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class GoogleQueryPurchaseHistory(private val skuType: String): PurchaseHistoryResponseListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    val historyPurchases: PublishSubject<List<PurchaseHistoryRecord>> =
        PublishSubject.create<List<PurchaseHistoryRecord>>()
        get() {
            if (m__m?.isRedirect(0) == true) {
                @Suppress("UNCHECKED_CAST")
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PublishSubject<List<PurchaseHistoryRecord>>
            }
            return field
        }

    fun queryPurchasesOnline(billingClient: BillingClient) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, billingClient)
            return
        }
        if (!billingClient.isReady) {
            LogUtils.i("queryPurchaseHistoryAsync $skuType: billingClient is not ready")
            // This error has no response code and no prefix, only the text from OSTools.getString,
            // and no async query is started.
            historyPurchases.onError(
                OSException(OSTools.getString("google service unavailable"))
            )
            return
        }
        val queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(skuType)
            .build()

        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, this)
    }

    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, billingResult, purchaseHistoryRecordList)
            return
        }
        // This exception is built on every callback, but it is emitted only for an OK result with
        // a null or empty list.
        val e = OSException(OSTools.getString("cant query purchase"))
        val responseCode: Int = billingResult.responseCode
        val debugMessage: String = billingResult.debugMessage
        val m = "onPurchaseHistoryResponse $skuType: $responseCode $debugMessage"
        LogUtils.d(m)
        when (responseCode) {
            // A null list and an empty list lead to the same error e, so subscribers cannot tell
            // "no history" from a missing list.
            BillingClient.BillingResponseCode.OK -> if (purchaseHistoryRecordList.isNullOrEmpty()) {
                LogUtils.d("onPurchaseHistoryResponse $skuType: null purchaseHistoryRecordList")
                historyPurchases.onError(e)
            } else {
                historyPurchases.onNext(purchaseHistoryRecordList) // 获取历史购买记录
            }

            else -> {
                // Any other response code is passed through with the raw debug message and none of
                // the text from OSTools.getString.
                historyPurchases.onError(OSException(responseCode, debugMessage))
            }
        }
    }
}
