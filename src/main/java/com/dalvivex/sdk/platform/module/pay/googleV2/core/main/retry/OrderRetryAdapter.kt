/*
 * Matches the purchases returned by an offline purchase query against orders cached in the local
 * database, then runs every resulting order through an OrderFinish and reports how it went.
 * finishOrder fetches purchases and cached orders in parallel on IO threads, zips the two results,
 * converts the purchases into GoogleOrder objects, and merges the lists so a cached entry that
 * matches a purchase is folded into it. Each merged order gets a report client and an OrderFinish
 * built from the cloudGame or defaultGame builder, and the outcome of selectFinish goes to that
 * builder's silent pay callback. One CompositeSubscription per run is shared by the query, the
 * purchase listener and every finish, and endRetry clears it once the last order's finish
 * completes.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.OrderFinish
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 订单重试适配器
 *
 */
class OrderRetryAdapter {

    /**
     * Public entry point: one retry pass over in-app purchases and the cached order types that go
     * with them.
     */
    fun finishOrder() {
        // When m__m is set and reports a redirect for this method's index, the call and its
        // arguments go to invocationDispatch and the local body is skipped; every method and
        // lambda in this class does the same with its own distinct index.
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        finishOrder("inapp")
    }

    /**
     * Produces a single list holding orders built from fetched purchases followed by cached orders
     * that matched none of them.
     */
    private fun queryOrders(
        googleSkuType: String,
        compositeSubscription: CompositeSubscription,
        googleIABAgent: GoogleIABAgent
    ): Observable<List<GoogleOrder>> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                googleSkuType,
                compositeSubscription,
                googleIABAgent
            ) as Observable<List<GoogleOrder>>
        }

        // Query failures become an empty purchase list, so cached orders are still retried when
        // the purchase query errors.
        return fetchGooglePurchasesOffline(googleSkuType, compositeSubscription, googleIABAgent)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .onErrorReturn {
                listOf()
            }
            .zipWith(
                loadCachedOrders(googleSkuType)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
            ) { purchaseList, cachedLuckyCatOrderList ->
                LogUtils.d("google cached order list $cachedLuckyCatOrderList")
                // zip pairs the first emission of each source, so this block runs once both the
                // purchase list and the cached list have arrived.
                LogUtils.d("purchaseList: $purchaseList")
                val googleOrderList = transformPurchase(purchaseList)
                LogUtils.d("google transform purchase list $googleOrderList")
                // Purchase-derived orders come first in the merged result, ahead of any leftover
                // cached orders.
                return@zipWith mergeAllGoogleOrder(googleOrderList, cachedLuckyCatOrderList)
            }
    }

    /**
     * Converts each Purchase with GoogleOrderUtils.input and keeps the input order; an empty input
     * gives an empty list.
     */
    private fun transformPurchase(purchaseList: List<Purchase>): List<GoogleOrder> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, purchaseList) as List<GoogleOrder>
        }
        val list = ArrayList<GoogleOrder>()
        for (purchase: Purchase in purchaseList) {
            list.add(GoogleOrderUtils.input(purchase))
        }
        return list
    }

    /**
     * Builds one retry run; the subscription and agent created here are passed down to the query
     * and to every finish so endRetry can clear them all together.
     */
    private fun finishOrder(googleSkuType: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, googleSkuType)
            return
        }

        val compositeSubscription = CompositeSubscription()
        val googleIABAgent = GoogleIABAgent.INSTANCE
        // The query subscription joins the shared composite, so the clear in endRetry also
        // unsubscribes it.
        compositeSubscription.add(
            queryOrders(googleSkuType, compositeSubscription, googleIABAgent)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<GoogleOrder>>() {
                    override fun call(orderList: List<GoogleOrder>) {
                        LogUtils.d(" all google merged order list $orderList")
                        // Runs on an IO thread after the merge and starts one finish per order in
                        // the list.
                        finishUncompletedOrder(orderList, compositeSubscription, googleIABAgent)
                    }
                })
        )
    }

    /**
     * Emits the cached orders for the sku type; a failed database read becomes an empty list
     * instead of an error.
     */
    private fun loadCachedOrders(googleSkuType: String): Observable<List<GoogleOrder>?> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                googleSkuType
            ) as Observable<List<GoogleOrder>?>
        }

        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        // For "inapp" two product types are read in parallel on new threads and concatenated, type
        // "1" first and then type "0"; any other sku type reads only type "2".
        if (TextUtils.equals("inapp", googleSkuType)) {
            return Observable.zip(
                Observable.create(Observable.OnSubscribe<List<GoogleOrder>?> {
                    val director = m__m
                    if (director?.isRedirect(12) == true) {
                        director.invocationDispatch(12, null, dao, it)
                        return@OnSubscribe
                    }
                    // Each source emits once, so zip combines exactly one result from each read.
                    it.onNext(dao.getAllOrderByProductType("1"))
                }).subscribeOn(Schedulers.newThread()).onErrorReturn { listOf() },
                Observable.create(Observable.OnSubscribe<List<GoogleOrder>?> {
                    val director = m__m
                    if (director?.isRedirect(14) == true) {
                        director.invocationDispatch(14, null, dao, it)
                        return@OnSubscribe
                    }
                    it.onNext(dao.getAllOrderByProductType("0"))
                }).subscribeOn(Schedulers.newThread()).onErrorReturn { listOf() },
            ) { result1, result2 ->
                val resultList = ArrayList<GoogleOrder>()
                // Either read may give null; a null side is skipped, so two nulls produce an empty
                // list.
                result1?.let { resultList.addAll(it) }
                result2?.let { resultList.addAll(it) }
                resultList
            }
        } else {
            return Observable.create(Observable.OnSubscribe<List<GoogleOrder>?> {
                val director = m__m
                if (director?.isRedirect(17) == true) {
                    director.invocationDispatch(17, null, dao, it)
                    return@OnSubscribe
                }
                it.onNext(dao.getAllOrderByProductType("2"))
            }).subscribeOn(Schedulers.io()).onErrorReturn { listOf() }
        }
    }

    /**
     * Starts a finish for every order at once; the lists and the subscription passed in are shared
     * by all the callbacks below.
     */
    private fun finishUncompletedOrder(
        orderList: List<GoogleOrder>,
        compositeSubscription: CompositeSubscription,
        googleIABAgent: GoogleIABAgent
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                orderList,
                compositeSubscription,
                googleIABAgent
            )
            return
        }

        // Collects productId of each order whose finish reported true; endRetry deletes cached
        // orders by these ids.
        val successfulOrderList = mutableListOf<String?>()
        // Keeps every OrderFinish so endRetry can destroy them all at the end.
        val googleOrderFinishList = mutableListOf<OrderFinish>()
        // index lets each finish's completion callback tell whether it belongs to the last order
        // in the list.
        orderList.forEachIndexed { index, order ->
            val client = BusinessDataReportClient()
            // Blank strings replace null order fields in the report; region, uid and game come
            // from the current game config.
            client.setData(
                "productId" to (order.productId ?: ""),
                "productType" to (order.productType ?: ""),
                "luckyCatId" to (order.orderNo ?: ""),
                "txid" to (order.googleOrderNo ?: ""),
                "scene" to "PayRetryStart",
                "region" to SdkConfig.getInstance().gameConfig.region,
                "uid" to SdkConfig.getInstance().gameConfig.roleId,
                "game" to SdkConfig.getInstance().gameConfig.gameKey
            )
            // The start event is reported before the finish is built, so it is sent even for an
            // order whose builder turns out to be missing.
            client.reportStarting("PayRetryStart", "pay retry start")
            val finish: OrderFinish
            // Cloud game orders use the cloudGame builder and all other orders use defaultGame;
            // the same test picks which callback hears the result below.
            if (GoogleOrderUtils.isCloudGameOrder(order)) {
                val builder = AbstractExtendPayClient.getBuilder("cloudGame")
                // This return leaves finishUncompletedOrder itself, because forEachIndexed is
                // inline, so every later order in the list is skipped as well.
                builder ?: return
                finish = OrderFinish(
                    client,
                    Scene.PayRetry,
                    builder.verifyReceiptComponent,
                    builder.firstPaymentComponent
                )
            } else {
                val builder = AbstractExtendPayClient.getBuilder("defaultGame")
                builder ?: return
                finish = OrderFinish(
                    client,
                    Scene.PayRetry,
                    builder.verifyReceiptComponent,
                    builder.firstPaymentComponent
                )
            }
            // Added before subscribing, so the finish is in the list even if selectFinish
            // completes synchronously.
            googleOrderFinishList.add(finish)
            // The third argument to selectFinish is always true on this retry path.
            compositeSubscription.add(
                finish.selectFinish(googleIABAgent, order, true)
                    .observeOn(Schedulers.io())
                    .subscribe(object : NoContextSubscriber<Boolean>() {
                        override fun call(t: Boolean) {
                            LogUtils.w("$order finish $t")
                            // true counts as success; false is reported as a failure and reaches
                            // the callback's onFailed with code -999 and an empty second argument.
                            if (t) {
                                client.reportSuccess(
                                    "PayRetryEnd",
                                    "Retrying order succeed",
                                    "$t",
                                    "$order"
                                )
                                // The productId, which may be null, is recorded; duplicates are
                                // kept as they are.
                                successfulOrderList.add(order.productId)
                                if (GoogleOrderUtils.isCloudGameOrder(order)) {
                                    AbstractExtendPayClient.getBuilder("cloudGame")
                                        ?.silentPayCallback
                                        ?.onSuccess("$order")
                                } else {
                                    AbstractExtendPayClient.getBuilder("defaultGame")
                                        ?.silentPayCallback
                                        ?.onSuccess("$order")
                                }
                            } else {
                                // Failure is reported without a throwable, unlike the error path
                                // below, which passes the exception.
                                client.reportFailure(
                                    "PayRetryEnd",
                                    null,
                                    "Retrying order failed",
                                    "$order"
                                )
                                if (GoogleOrderUtils.isCloudGameOrder(order)) {
                                    AbstractExtendPayClient.getBuilder("cloudGame")
                                        ?.silentPayCallback
                                        ?.onFailed(-999, "", "Retrying order failed")
                                } else {
                                    AbstractExtendPayClient.getBuilder("defaultGame")
                                        ?.silentPayCallback
                                        ?.onFailed(-999, "", "Retrying order failed")
                                }
                            }
                        }

                        // An error from selectFinish reaches the same failure report and callback
                        // as a false result, with the throwable attached.
                        override fun handleOnError(throwable: Throwable) {
                            client.reportFailure(
                                "PayRetryEnd",
                                throwable,
                                "Retrying order failed",
                                "$order"
                            )
                            if (GoogleOrderUtils.isCloudGameOrder(order)) {
                                AbstractExtendPayClient.getBuilder("cloudGame")
                                    ?.silentPayCallback
                                    ?.onFailed(-999, "", "Retrying order failed")
                            } else {
                                AbstractExtendPayClient.getBuilder("defaultGame")
                                    ?.silentPayCallback
                                    ?.onFailed(-999, "", "Retrying order failed")
                            }
                        }

                        // Hands the order's index to endRetry, which acts only when that index is
                        // the last one.
                        override fun onCompleted() {
                            super.onCompleted()
                            endRetry(
                                index,
                                orderList,
                                googleOrderFinishList,
                                compositeSubscription,
                                successfulOrderList
                            )
                        }
                    })
            )
        }
    }

    /**
     * Final cleanup, done only by the call whose index is the last position in orderList.
     */
    internal fun endRetry(
        index: Int,
        orderList: List<GoogleOrder>,
        googleOrderFinishList: List<OrderFinish>,
        compositeSubscription: CompositeSubscription,
        successfulOrderList: List<String?>
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(
                6,
                this,
                index,
                orderList,
                googleOrderFinishList,
                compositeSubscription,
                successfulOrderList
            )
            return
        }

        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        // With three orders only index 2 passes this check; calls for indexes 0 and 1 do nothing.
        if (index == orderList.size - 1) {
            // clear unsubscribes every subscription in the shared composite, including any finish
            // that is still running at that moment.
            compositeSubscription.clear()
            for (googleOrderFinish: OrderFinish in googleOrderFinishList) {
                googleOrderFinish.destroy()
            }
            // Cached orders are removed by product id, so every cached order with one of these ids
            // is deleted, not just the one that was retried.
            for (successfulOrderpId: String? in successfulOrderList) {
                dao.deleteOrderByProductId(successfulOrderpId)
            }
        }
    }

    /**
     * Wraps one offline purchase query in an Observable that passes the query's purchases and
     * errors on to its subscriber.
     */
    private fun fetchGooglePurchasesOffline(
        googleSkuType: String,
        compositeSubscription: CompositeSubscription,
        googleIABAgent: GoogleIABAgent
    ): Observable<List<Purchase>> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector.invocationDispatch(
                7,
                this,
                googleSkuType,
                compositeSubscription,
                googleIABAgent
            ) as Observable<List<Purchase>>
        }

        // The query runs afresh for each subscription to the returned Observable.
        return Observable.create<List<Purchase>>(Observable.OnSubscribe { subscriber ->
            val director = m__m
            if (director?.isRedirect(19) == true) {
                director.invocationDispatch(
                    19,
                    null,
                    googleSkuType,
                    compositeSubscription,
                    googleIABAgent,
                    subscriber
                )
                return@OnSubscribe
            }
            // A new request is built per subscription, for the given sku type.
            val request = GoogleQueryPurchase(googleSkuType)
            // The listener is attached to the request's purchases stream before
            // queryPurchasesOffline is called on that request.
            compositeSubscription.add(
                request.purchases
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : NoContextSubscriber<List<Purchase>?>() {
                        override fun call(t: List<Purchase>?) {
                            subscriber.onNext(t)
                        }

                        override fun handleOnError(throwable: Throwable?) {
                            subscriber.onError(throwable)
                        }
                    })
            )
            // Starts the query; results arrive through the listener attached above.
            googleIABAgent.queryPurchasesOffline(request)
        })
    }

    /**
     * Combines a purchase-derived order with its matching cached order through
     * GoogleOrderUtils.acquire, with the purchase order as the first argument.
     */
    private fun updateOrder(
        cachedGoogleOrder: GoogleOrder,
        remoteOutTradeOrder: GoogleOrder
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector.invocationDispatch(
                8,
                this,
                cachedGoogleOrder,
                remoteOutTradeOrder
            )
            return
        }

        GoogleOrderUtils.acquire(cachedGoogleOrder, remoteOutTradeOrder)
    }

    /**
     * For each purchase-derived order, finds the first cached order matching it and folds that
     * cached order in, then appends the cached orders that matched nothing.
     */
    private fun mergeAllGoogleOrder(
        mergedGooglePurchase: List<GoogleOrder>,
        cachedGoogleOrderList: List<GoogleOrder>?
    ): List<GoogleOrder> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(9) == true) {
            return runtimeDirector.invocationDispatch(
                9,
                this,
                mergedGooglePurchase,
                cachedGoogleOrderList
            ) as List<GoogleOrder>
        }

        // Holds cached orders already matched, so they are left out of the appended tail.
        val alreadyMergedCache = mutableListOf<GoogleOrder>()
        for (purchase: GoogleOrder in mergedGooglePurchase) {
            // A blank orderNo on the purchase side turns off that match; the same rule holds for
            // googleOrderNo and purchaseToken, so two blank values never match each other.
            val hasLuckyOrderNo = TextUtils.isEmpty(purchase.orderNo).not()
            if (cachedGoogleOrderList != null) {
                for (luckyCatOrder: GoogleOrder in cachedGoogleOrderList) {
                    // Any one of the three keys is enough; for example a purchase with token t1
                    // matches a cached order with token t1 even when their order numbers differ.
                    if ((hasLuckyOrderNo && TextUtils.equals(luckyCatOrder.orderNo, purchase.orderNo))
                        ||
                        (TextUtils.isEmpty(purchase.googleOrderNo).not() && TextUtils.equals(
                            luckyCatOrder.googleOrderNo,
                            purchase.googleOrderNo
                        ))
                        ||
                        (TextUtils.isEmpty(purchase.purchaseToken).not() && TextUtils.equals(
                            luckyCatOrder.purchaseToken,
                            purchase.purchaseToken
                        ))
                    ) {
                        // Runs at most once per purchase, because the loop breaks at the first
                        // match.
                        updateOrder(purchase, luckyCatOrder)
                        // One cached order can be matched by several purchases and is then
                        // recorded once for each of them.
                        alreadyMergedCache.add(luckyCatOrder)
                        break
                    }
                }
            }
        }
        // Example: purchases [A with token t1, B with token t2] and cache [C with token t1, D with
        // orderNo x] give [A, B, D]; C is dropped because A absorbed it, and a null cache leaves
        // only the purchases.
        return mergedGooglePurchase + (cachedGoogleOrderList?.filterNot { alreadyMergedCache.contains(it) }
            ?: kotlin.collections.listOf())
    }

    /**
     * Holds m__m, which every method checks first; while it is null, or reports no redirect, each
     * method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
