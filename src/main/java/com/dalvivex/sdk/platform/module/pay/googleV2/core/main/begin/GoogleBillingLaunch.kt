/*
 * Runs one Google billing purchase as an Observable. execute subscribes to the agent's
 * launch-billing subject, reports the start and calls launchGoogleIAB, then routes the purchase
 * list to onBillingSuccess or the error to onBillingFailed. The success path picks the purchase
 * whose first sku equals the order's productId, reports it, updates the local order record and
 * emits it; if no purchase matches, the subscriber gets an error. Each step is reported through
 * the BusinessDataReportClient, and each method first consults the static m__m hook, which can
 * replace its body through invocationDispatch.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

class GoogleBillingLaunch(val dataReportClient: BusinessDataReportClient) {

    internal fun onBillingSuccess(
        purchaseList: List<Purchase>,
        googleOrder: GoogleOrder,
        purchaseSubscriber: Subscriber<in Purchase>
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0,
                this,
                *arrayOf(purchaseList, googleOrder, purchaseSubscriber))
            return
        }
        // Only the first sku of each purchase is compared, purchases with no skus are skipped, and
        // the first match wins. For example, with purchases [skus=[a]] and [skus=[b]] and
        // productId b, the second one is reported, saved and emitted.
        for (purchase in purchaseList) {
            if (purchase.skus.isNotEmpty()) {
                if (TextUtils.equals(purchase.skus[0], googleOrder.productId)) {
                    dataReportClient.reportSuccess(
                        "LaunchBilling",
                        "Launching billing succeed",
                        purchase.originalJson)
                    // The Google order id is recorded as txid, or an empty string when it is null.
                    dataReportClient.setData("txid" to (purchase.orderId ?: ""))
                    // The local order record is updated before onNext, so the database work is
                    // done before subscribers receive the purchase.
                    update(googleOrder, purchase)
                    purchaseSubscriber.onNext(purchase)
                    // Returning stops the loop, so only one purchase is emitted and onNext is
                    // never followed by the error below.
                    return
                }
            }
        }
        // Reached for an empty list, or when no purchase's first sku equals the order's productId.
        val throwable = OSException("not find purchase with same productId")
        dataReportClient.reportFailure(
            "LaunchBilling",
            throwable,
            "Launching billing failed | ")
        purchaseSubscriber.onError(throwable)
    }

    internal fun onBillingFailed(
        it: Throwable,
        googleOrder: GoogleOrder,
        subscriber: Subscriber<in Purchase>
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1,
                this,
                *arrayOf(it, googleOrder, subscriber))
            return
        }
        dataReportClient.reportFailure("LaunchBilling", it, "Launching billing failed | ")
        // An ITEM_ALREADY_OWNED error on an order whose productType is "1" starts OrderRetry
        // before the error is passed on; every error still reaches subscriber.onError.
        if (it is OSException) {
            if (it.code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (googleOrder.productType == "1") {
                    OrderRetry.INSTANCE.retry()
                }
            }
        }
        subscriber.onError(it)
    }

    private fun update(googleOrder: GoogleOrder?, purchase: Purchase) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2,
                this,
                *arrayOf(googleOrder, purchase))
            return
        }
        // The purchase is converted by GoogleOrderUtils.input and passed with googleOrder to
        // acquireGoogleApart; the order is then written with replaceOrder only if its
        // googleOrderNo is non-empty, so an order without one is not saved here.
        val purchaseApart =
            GoogleOrderUtils.input(purchase)
        val googleOrderDao: GoogleOrderDao =
            GoogleOrderDaoImpl()
        if (googleOrder != null) {
            GoogleOrderUtils.acquireGoogleApart(googleOrder, purchaseApart)
            if (!TextUtils.isEmpty(googleOrder.googleOrderNo)) {
                googleOrderDao.replaceOrder(googleOrder)
            }
        }
    }

    fun execute(
        activity: Activity,
        agent: GoogleIABAgent,
        skuDetails: ProductDetailCompat,
        googleOrder: GoogleOrder
    ): Observable<Purchase> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3,
                this,
                *arrayOf(activity, agent, skuDetails, googleOrder)) as
                    Observable<Purchase>
        } else {
            // Nothing runs until the Observable is subscribed, and each subscription launches a
            // new billing flow.
            Observable.create<Purchase> { subscriber ->
                val runtimeDirector1 = m__m
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(4)) {
                    runtimeDirector1.invocationDispatch(4,
                        null,
                        *arrayOf(agent, this, activity, skuDetails, googleOrder, subscriber))
                    return@create
                }
                // The result subscriber is attached before the flow is launched below, and its
                // callbacks are observed on the io scheduler, where onBillingSuccess does its
                // database write.
                agent.launchBillingFlow.createSubject()
                    .observeOn(Schedulers.io())
                    .subscribe(object : NoContextSubscriber<List<Purchase>>() {
                        override fun call(obj: List<Purchase>) {
                            onBillingSuccess(obj, googleOrder, subscriber)
                        }

                        override fun handleOnError(throwable: Throwable) {
                            onBillingFailed(throwable, googleOrder, subscriber)
                        }
                    })
                dataReportClient.reportStarting("LaunchBilling")
                agent.launchGoogleIAB(activity, skuDetails)
            }
        }
    }

    /**
     * Static redirect hook shared by every method of this class; while it is null, the built-in
     * bodies run.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
