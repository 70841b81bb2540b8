/*
 * Retries completion of Google Play in-app orders that were left unfinished. A pass queries the
 * purchases Google still reports for the SKU type and, in parallel, the orders cached in the local
 * database. It converts the purchases to GoogleOrder and merges the two lists, folding each cached
 * order that matches a purchase into that purchase. Every merged order then goes to its own
 * GoogleOrderFinish, with start and end events reported for each order. One CompositeSubscription
 * per pass holds every stream of that pass, and endRetry clears it, destroys the finish handlers
 * and deletes the cached orders that succeeded.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The private constructor leaves INSTANCE, held by GoogleOrderRetryHolder, as the only instance.
 */
class GoogleOrderRetry private constructor() {

    companion object {
        val INSTANCE: GoogleOrderRetry = GoogleOrderRetryHolder.holder
    }

    object GoogleOrderRetryHolder {
        val holder = GoogleOrderRetry()
    }

    /**
     * Starts one retry pass for in-app purchases; each call builds a fresh CompositeSubscription
     * in finishOrder(skuType).
     */
    fun retry() {
        finishOrder()
    }

    private fun finishOrder() {
        finishOrder(BillingClient.SkuType.INAPP)
    }

    private fun queryOrders(
        @BillingClient.SkuType skuType: String,
        subscription: CompositeSubscription,
        agent: GoogleIABAgent
    ): Observable<List<GoogleOrder>> {
        // Zip pairs the first purchase list with the first cached list, so the merge waits for
        // both sources. A failed billing query becomes an empty list, so cached orders are still
        // retried when the purchase query errors.
        val googlePurchaseObservable: Observable<List<GoogleOrder>> =
            Observable.zip(
                fetchGooglePurchasesOffline(
                    skuType,
                    subscription,
                    agent
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .onErrorReturn { listOf() },
                loadCachedOrders(skuType)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())

            ) { purchases, cacheOrders ->
                LogUtils.d("google cached order list $cacheOrders")
                LogUtils.d("purchaseList: $purchases")
                val mergedPurchase = transformPurchase(purchases)
                LogUtils.d("google transform purchase list $mergedPurchase")
                mergeAllGoogleOrder(mergedPurchase, cacheOrders)
            }
        return googlePurchaseObservable
    }

    /**
     * Maps each Purchase one to one through GoogleOrderUtils.input and keeps the order of the
     * billing result.
     */
    private fun transformPurchase(purchaseList: List<Purchase>): List<GoogleOrder> {
        val orders = mutableListOf<GoogleOrder>()
        purchaseList.forEach { purchase ->
            orders.add(GoogleOrderUtils.input(purchase))
        }
        return orders
    }

    private fun finishOrder(@BillingClient.SkuType skuType: String) {
        // This subscription is shared with fetchGooglePurchasesOffline and finishUncompletedOrder,
        // so every stream of this pass is released together by the clear call in endRetry.
        val subscription = CompositeSubscription()
        val agent = GoogleIABAgent.INSTANCE
        subscription.add(
            queryOrders(
                skuType,
                subscription,
                agent
            )
                .observeOn(Schedulers.io())
                .subscribe(object :
                    NoContextSubscriber<List<GoogleOrder>>() {
                    override fun call(mergedList: List<GoogleOrder>) {
                        LogUtils.d(" all google merged order list $mergedList")
                        finishUncompletedOrder(mergedList, subscription, agent)
                    }
                })
        )
    }

    private fun loadCachedOrders(@BillingClient.SkuType skuType: String): Observable<List<GoogleOrder>> {
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        // In-app retries cover cached orders of product types "1" and "0", others those of type "2"
        return if (skuType == BillingClient.SkuType.INAPP){
            // Each product-type query runs on its own new thread and falls back to an empty list
            // on error; the zipper puts type "1" orders before type "0" orders and skips a null
            // list.
            Observable.create<List<GoogleOrder>> { subscriber ->
                subscriber.onNext(googleOrderDao.getAllOrderByProductType("1"))
            }
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn { listOf() }.zipWith(
                    Observable.create<List<GoogleOrder>> { subscriber ->
                        subscriber.onNext(googleOrderDao.getAllOrderByProductType("0"))
                    }
                        .subscribeOn(Schedulers.newThread())
                        .onErrorReturn { listOf() }
                ) { sub1: List<GoogleOrder>?, sub2: List<GoogleOrder>? ->
                    val mergedList = mutableListOf<GoogleOrder>()
                    if (sub1 != null) {
                        mergedList.addAll(sub1)
                    }
                    if (sub2 != null) {
                        mergedList.addAll(sub2)
                    }
                    mergedList
                }
        }
        else{
            Observable.create<List<GoogleOrder>> { subscriber ->
                subscriber.onNext(googleOrderDao.getAllOrderByProductType("2"))
            }
                .subscribeOn(Schedulers.io())
                .onErrorReturn { listOf() }
        }
    }

    /**
     * Starts one finish attempt per merged order, all running at once on the shared subscription.
     * Success records the order's productId, not its order number, for deletion in endRetry. A
     * false result or an error only reports failure, so that order's id is not added to the
     * deletion list.
     */
    private fun finishUncompletedOrder(
        mergedOrderList: List<GoogleOrder>,
        subscription: CompositeSubscription,
        agent: GoogleIABAgent
    ) {
        // Order id list of succeed orders
        val succeedOrderpIdList = mutableListOf<String?>()
        // Finish handlers of the retried orders
        val payRetryFinishList = mutableListOf<GoogleOrderFinish>()
        mergedOrderList.forEachIndexed { index, order ->
            val lifecycle23Reporter = BusinessDataReportClient()
            lifecycle23Reporter.setData(
                "productId" to (order.productId.orEmpty()),
                "productType" to (order.productType.orEmpty()),
                "luckyCatId" to (order.orderNo.orEmpty()),
                "txid" to (order.googleOrderNo.orEmpty()),
                "scene" to "PayRetryStart",
                "region" to SdkConfig.getInstance().gameConfig.region,
                "uid" to SdkConfig.getInstance().gameConfig.roleId,
                "game" to SdkConfig.getInstance().gameConfig.gameKey
            )
            lifecycle23Reporter.reportStarting("PayRetryStart", "pay retry start")

            val retryFinish = GoogleOrderFinish(
                lifecycle23Reporter,
                Scene.PayRetry
            )
            // Kept so endRetry can destroy every handler once the pass ends.
            payRetryFinishList.add(retryFinish)
            subscription.add(
                retryFinish.selectFinish(agent, order, true)
                    .observeOn(Schedulers.io())
                    .subscribe(object : NoContextSubscriber<Boolean>() {
                        public override fun call(success: Boolean) {
                            LogUtils.w(order.toString() + " finish " + success)
                            if (success) {
                                lifecycle23Reporter.reportSuccess(
                                    "PayRetryEnd",
                                    "Retrying order succeed",
                                    success.toString(),
                                    order.toString()
                                )
                                succeedOrderpIdList.add(order.productId)
                            } else {
                                lifecycle23Reporter.reportFailure("PayRetryEnd",
                                    null,
                                    "Retrying order failed",
                                    order.toString())
                            }
                        }

                        override fun handleOnError(throwable: Throwable) {
                            lifecycle23Reporter.reportFailure(
                                "PayRetryEnd",
                                throwable,
                                "Retrying order failed",
                                order.toString()
                            )
                        }

                        override fun onCompleted() {
                            super.onCompleted()
                            // Cleanup is tied to the completion of the stream at the last index.
                            // For example, with three orders only the completion for index 2
                            // reaches the cleanup branch in endRetry. handleOnError does not call
                            // endRetry.
                            endRetry(index, mergedOrderList, payRetryFinishList, subscription, succeedOrderpIdList)
                        }
                    })
            )
        }
    }

    @VisibleForTesting
    internal fun endRetry(
        index: Int,
        mergedOrderList: List<GoogleOrder>,
        payRetryFinishList: List<GoogleOrderFinish>,
        subscription: CompositeSubscription,
        succeedOrderpIdList: List<String?>
    ) {
        val googleOrderDao: GoogleOrderDao = GoogleOrderDaoImpl()
        // Only the last index proceeds. With an empty merged list no subscriber is created, so
        // cleanup never runs for that pass.
        if (index == mergedOrderList.size - 1) {
            // clear unsubscribes every stream still held, including the billing listener added in
            // fetchGooglePurchasesOffline, and leaves the CompositeSubscription usable.
            subscription.clear()
            for (finish in payRetryFinishList) {
                finish.destroy()
            }
            // Deletion is keyed by productId; a null id from an order without one is passed
            // through unchanged.
            for (orderId in succeedOrderpIdList) {
                googleOrderDao.deleteOrderByProductId(orderId)
            }
        }
    }

    private fun fetchGooglePurchasesOffline(
        @BillingClient.SkuType skuType: String,
        subscription: CompositeSubscription,
        agent: GoogleIABAgent
    ): Observable<List<Purchase>> {
        // The listener on queryPurchase.purchases is registered before agent.queryPurchasesOffline
        // starts the query, and the result is forwarded to this Observable's subscriber. An error
        // is forwarded as onError, which queryOrders turns into an empty list.
        return Observable.create {subscriber ->
            val queryPurchase = GoogleQueryPurchase(skuType)
            subscription.add(
                queryPurchase.purchases
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        NoContextSubscriber<List<Purchase>>() {
                        override fun call(t: List<Purchase>?) {
                            subscriber.onNext(t)
                        }

                        override fun handleOnError(throwable: Throwable) {
                            subscriber.onError(throwable)
                        }
                    })
            )
            agent.queryPurchasesOffline(queryPurchase)
        }
    }

    private fun updateOrder(order: GoogleOrder, acquiredOrder: GoogleOrder) {
        GoogleOrderUtils.acquire(order, acquiredOrder)
    }

    // A cached order matching a purchase by order no, Google order no or purchase token is merged into it;
    // cached orders without a match are appended
    private fun mergeAllGoogleOrder(
        mergedPurchase: List<GoogleOrder>,
        cacheOrders: List<GoogleOrder>?
    ): List<GoogleOrder> {
        val matchedCacheOrders = mutableListOf<GoogleOrder>()
        // Each order built from a purchase is checked against the cached orders in cache order.
        for (mergedOrder in mergedPurchase){
            val mergedOrderEmptyFlag = TextUtils.isEmpty(mergedOrder.orderNo)
            if (cacheOrders != null) {
                for (cacheOrder in cacheOrders) {
                    // Operator precedence makes this three alternatives: equal non-empty orderNo,
                    // equal non-empty googleOrderNo, or equal non-empty purchaseToken. The
                    // purchase side must be non-empty, so two blank fields never count as a match.
                    if (!mergedOrderEmptyFlag &&
                        TextUtils.equals(cacheOrder.orderNo, mergedOrder.orderNo) ||
                        (!TextUtils.isEmpty(mergedOrder.googleOrderNo) &&
                                TextUtils.equals(cacheOrder.googleOrderNo, mergedOrder.googleOrderNo)) ||
                        (!TextUtils.isEmpty(mergedOrder.purchaseToken) &&
                                TextUtils.equals(cacheOrder.purchaseToken, mergedOrder.purchaseToken))) {
                        updateOrder(mergedOrder, cacheOrder)
                        matchedCacheOrders.add(cacheOrder)
                        // Only the first matching cached order is merged into a purchase.
                        break
                    }
                }
            }
        }
        if (cacheOrders != null){
            val unmatchedCacheOrders = mutableListOf<GoogleOrder>()
            for (cacheOrder in cacheOrders) {
                // Membership uses GoogleOrder equality; a cached order matched by more than one
                // purchase is simply listed twice in matchedCacheOrders.
                if (!matchedCacheOrders.contains(cacheOrder)) {
                    unmatchedCacheOrders.add(cacheOrder)
                }
            }
            // Purchases come first, then the unmatched cached orders. For example, purchases [P1
            // orderNo A, P2 token T] and cache [C1 orderNo A, C2 orderNo B] give [P1 with C1
            // merged in, P2, C2].
            return mergedPurchase + unmatchedCacheOrders
        }
        // A null cache list returns the converted purchases unchanged.
        return mergedPurchase
    }
}
