/*
 * Reissues a Google Play purchase to the backend as a first payment and reports the outcome as an
 * Observable<Boolean>. execute looks up the product detail for the order, builds a signed
 * parameter map, and hands it to the external first-payment component. That component answers
 * through this object's onSuccess or onError, which forward into the subscriber that firstPayment
 * stored, so that stream must be subscribed before the component calls back. Every method first
 * asks the hotfix runtime, by its own index from 0 to 10, whether to dispatch the call elsewhere
 * and skip its own body.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl

import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acts as its own callback for externalFirstPayment and keeps only one pending subscriber, so each
 * firstPayment subscription replaces the subscriber that onSuccess and onError forward to.
 */
class OrderFirstPayment(
    private val externalFirstPayment: IFirstPaymentComponent,
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val riskFlow: AbstractRiskFlow
) : IFirstPaymentComponent.ICallback {
    companion object {
        // Set by the hotfix runtime to redirect method calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Assigned inside the Observable.create block of firstPayment; if onSuccess or onError run
     * before any assignment, the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var firstPaymentSubscriber: Subscriber<in FirstPaymentEntity>

    /**
     * Backing field for firstPaymentParams; it stays null until execute stores a map.
     */
    private var firstPaymentParamsField: Map<String, Any?>? = null

    /**
     * Exposes the parameters from the most recent execute; a read before execute reaches step 02
     * throws instead of returning null.
     */
    var firstPaymentParams: Map<String, Any?>
        get() {
            val runtimeDirector = m__m
            // When the runtime redirects index 0, its result is cast to the map type and the field
            // is not read.
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Map<String, Any?>
            }
            return firstPaymentParamsField
                ?: throw UninitializedPropertyAccessException("lateinit property firstPaymentParams has not been initialized")
        }
        set(firstPaymentParams) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, firstPaymentParams)
                return
            }
            firstPaymentParamsField = firstPaymentParams
        }
    /**
     * Records the order whose parameters were last stored in firstPaymentParams.
     */
    private var googleOrder: GoogleOrder? = null

    override fun onSuccess(entity: FirstPaymentEntity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, entity)
            return
        }
        // Pushes the component's result into the stream built by firstPayment, where execute's
        // second flatMap receives it.
        firstPaymentSubscriber.onNext(entity)
    }

    override fun onError(t: Throwable) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, t)
            return
        }
        // The error then reaches the error branch of execute's second flatMap, which reports it
        // and decides the final result.
        firstPaymentSubscriber.onError(t)
    }

    /**
     * Emits true when the backend accepts the reissue, or when it rejects it as a specific risk.
     * Emits false when the response does not match the order. Any other failure, including the
     * product query and the parameter check, becomes an error.
     */
    fun execute(order: GoogleOrder, agent: GoogleIABAgent): Observable<Boolean> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, order, agent) as Observable<Boolean>
        }
        // Declared outside the lambdas so the error branch can reach it; if the failure comes
        // before step 02, the map is still empty and the reported parameters print as "{}".
        var firstPaymentParams: HashMap<String, Any?> = HashMap()
        return querySkuDetail(order, agent)       // 01.获取google订单对应的商品细节
            .flatMap { skuDetails ->
                // 02.拼接首充参数
                firstPaymentParams = getFirstPaymentParams(skuDetails, order)  // 02.获取首充接口参数
                // The property receives the same map object as the local, so a later removal of
                // "amount" by filterFirstPaymentAmount is also visible through the stored
                // property.
                this.firstPaymentParams = firstPaymentParams        // 保存
                this@OrderFirstPayment.googleOrder = order
                // Switches the chain to the component's callback stream; firstPayment moves that
                // subscription onto the main thread.
                firstPayment(firstPaymentParams!!, order)                       // 03.进行首充
            }.observeOn(Schedulers.io())
            .flatMap(
                { firstPaymentEntity ->                             // 04.处理首充回调
                    onFirstPaymentSuccess(
                        firstPaymentParams!!,
                        firstPaymentEntity,
                        order
                    )
                },
                { t -> // onThrowable
                    when (t) {
                        is APIException -> if (t.isSpecificRisk) {                      // 命中 风控策略，返回 true 暂不发货
                            // The exception goes to the risk flow before reporting, so the risk
                            // state is updated even though this branch ends the stream normally.
                            riskFlow.updateRisk(t)
                            dataReportClient?.reportFailure(
                                "Reissue",
                                t,
                                "Reissuing order risky | ",
                                filterFirstPaymentAmount(
                                    firstPaymentParams
                                ).toString()
                            )
                            Observable.just(java.lang.Boolean.TRUE)
                        } else {
                            dataReportClient?.reportFailure(
                                "Reissue",
                                t,
                                "Reissuing order failed | ",
                                filterFirstPaymentAmount(
                                    firstPaymentParams
                                ).toString()
                            )
                            // Non-risk API errors are reported and then rethrown unchanged to
                            // execute's subscriber.
                            Observable.error<Boolean>(t)
                        }

                        else -> {
                            // Covers every failure that is not an APIException, such as the
                            // OSException from querySkuDetail or from firstPayment's parameter
                            // check; a product-query failure is therefore reported twice, first
                            // under "PayRetryQuerySkuDetails" and then under "Reissue".
                            dataReportClient?.reportFailure(
                                "Reissue",
                                t,
                                "Reissuing order failed | ",
                                filterFirstPaymentAmount(
                                    firstPaymentParams
                                ).toString()
                            )
                            Observable.error<Boolean>(t)
                        }
                    }
                }, null
            )
    }

    /**
     * Wraps the callback-based product query in an Observable that emits the single detail whose
     * key equals order.productId, or fails with an error.
     */
    private fun querySkuDetail(
        order: GoogleOrder,
        googleIABAgent: GoogleIABAgent
    ): Observable<ProductDetailCompat> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, order, googleIABAgent) as Observable<ProductDetailCompat>
        }
        return Observable.create<ProductDetailCompat> { productDetailSubscriber ->
            // 01.查询 sku 详情
            val googleQueryProductDetail = GoogleQueryProductDetail(
                order.productId,
                order.productType
            )
            // The subscription is attached before queryProductDetails starts the query, so the
            // handler is already in place when results arrive.
            googleQueryProductDetail.skuWithSkuDetails
                .observeOn(Schedulers.io())
                .subscribe(
                    object :
                        NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                        // A query failure is reported with an empty message and then passed on
                        // unchanged to the wrapping Observable.
                        override fun handleOnError(throwable: Throwable) {
                            dataReportClient?.reportFailure(
                                "PayRetryQuerySkuDetails",
                                throwable,
                                "",
                                order.productId
                            )
                            productDetailSubscriber.onError(throwable)
                        }

                        // Delegates with this flow's report scene, so the success and failure
                        // events share the scene name used by the starting report.
                        override fun call(skuMap: Map<String, ProductDetailCompat>) {
                            onQuerySkuDetailSuccess(
                                skuMap,
                                order,
                                "PayRetryQuerySkuDetails",
                                productDetailSubscriber
                            )
                        }
                    })
            dataReportClient?.reportStarting(
                "PayRetryQuerySkuDetails",
                "Querying skuDetails start"
            )
            // Starts the query; results come back through the subscription above, not as a return
            // value.
            googleIABAgent.queryProductDetails(googleQueryProductDetail)
        }
    }

    /**
     * Emits only the first entry whose key equals order.productId, compared with TextUtils.equals,
     * which counts two nulls as equal. An empty map, or one without that key, ends in an
     * OSException reported under reportScene.
     */
    fun onQuerySkuDetailSuccess(
        skuMap: Map<String, ProductDetailCompat>,
        order: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in ProductDetailCompat>
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(
                6,
                this,
                skuMap,
                order,
                reportScene,
                subscriber
            )
            return
        }
        // For example, with skuMap {"a": d1, "b": d2} and productId "b", the loop skips "a",
        // reports success, emits d2 and returns.
        for ((key, skuDetail) in skuMap) {
            if (TextUtils.equals(key, order.productId)) {
                dataReportClient?.reportSuccess(
                    reportScene,
                    "Querying skuDetails succeed",
                    skuDetail.toString(),
                    order.productId
                )
                subscriber.onNext(skuDetail)
                return
            }
        }
        val throwable: Throwable =
            OSException("Querying skuDetails failed | not find skuDetail with same productId")
        dataReportClient?.reportFailure(reportScene, throwable, "", order.productId)
        subscriber.onError(throwable)
    }

    /**
     * Returns an error with an OSException when GoogleOrderUtils.isEnoughToReissue rejects the
     * order; in that case no subscriber is stored and the component is never called.
     */
    private fun firstPayment(
        firstPaymentParams: HashMap<String, Any?>,
        order: GoogleOrder
    ): Observable<FirstPaymentEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(
                7,
                this,
                firstPaymentParams,
                order
            ) as Observable<FirstPaymentEntity>
        }
        if (!GoogleOrderUtils.isEnoughToReissue(order)) {
            val throwable: Throwable = OSException("Reissuing order failed | parameter not enough")
            dataReportClient?.reportFailure("Reissue", throwable)
            return Observable.error(throwable)
        }
        // Saves the subscriber for onSuccess and onError, then starts the component with this
        // object as its callback. Because of subscribeOn, this block runs on the Android main
        // thread.
        return Observable.create<FirstPaymentEntity> { firstPaymentSubscriber ->
            this.firstPaymentSubscriber = firstPaymentSubscriber
            externalFirstPayment.onFirstPayment(
                firstPaymentParams,
                this
            )
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds the request map from the order, the product detail and the game config, plus a "who"
     * entry and a "sign" entry.
     */
    private fun getFirstPaymentParams(
        skuDetails: ProductDetailCompat?,
        order: GoogleOrder
    ): HashMap<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return runtimeDirector.invocationDispatch(
                8,
                this,
                skuDetails,
                order
            ) as HashMap<String, Any?>
        }
        // When no pay account is available, "who" still holds the keys "account" and "token", each
        // with a null value.
        val accountInfo4Pay: AccountEntity? = AccountUtils.getAccountInfo4Pay()
        val who: Map<String, Any?> = hashMapOf<String, Any?>(
            "account" to if (accountInfo4Pay != null) accountInfo4Pay.uid else null,
            "token" to if (accountInfo4Pay != null) accountInfo4Pay.token else null
        )

        // A null product detail gives an amount of 0L, and a null title and currency.
        val readAmount = skuDetails?.let { GoogleOrderUtils.getRealAmount(it) } ?: 0L

        val params: MutableMap<String, Any?> = mutableMapOf()
        params["receipt"] = order.originJson
        params["txid"] = order.googleOrderNo
        params["game"] = SdkConfig.getInstance().gameConfig.gameKey
        params["region"] = SdkConfig.getInstance().gameConfig.region
        params["uid"] = SdkConfig.getInstance().gameConfig.roleId
        params["goods_id"] = order.productId
        params["goods_title"] = skuDetails?.title
        params["currency"] = skuDetails?.priceCurrencyCode
        params["amount"] = readAmount
        params["device"] = SdkConfig.getInstance().gameConfig.deviceId
        params["pay_plat"] = PayPlat.GooglePlay.displayName
        params["client_type"] = SDKInfo.getClientType()
        params["receipt_sign"] = order.signature

        // The sign is computed over the flat fields in params only; "who" goes into the result map
        // but not into the signed data.
        val firstPaymentParams: HashMap<String, Any?> = hashMapOf<String, Any?>("who" to who)
        firstPaymentParams.putAll(params)
        firstPaymentParams["sign"] = HttpCompleteUtils.generateSign(params)
        return firstPaymentParams
    }

    /**
     * Removes "amount" from the given map in place and returns that same map. For a null map, the
     * !! throws, the catch swallows it, and null is returned.
     */
    private fun filterFirstPaymentAmount(firstPaymentParams: HashMap<String, Any?>?): HashMap<String, Any?>? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return runtimeDirector.invocationDispatch(
                9,
                this,
                firstPaymentParams
            ) as HashMap<String, Any?>
        }
        try {
            firstPaymentParams!!.remove("amount")
        } catch (ignored: Throwable) {
        }
        return firstPaymentParams
    }

    private fun onFirstPaymentSuccess(
        params: HashMap<String, Any?>,
        entity: FirstPaymentEntity,
        order: GoogleOrder
    ): Observable<Boolean> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(
                10,
                this,
                params,
                entity,
                order
            ) as Observable<Boolean>
        }

        // A blank googleOrderNo on the order skips the txid comparison, so only the backend order
        // number decides the result.
        var isSameOrder: Boolean = true
        if (!TextUtils.isEmpty(order.googleOrderNo)) {
            isSameOrder = TextUtils.equals(entity.txid, order.googleOrderNo)
        }
        var emptySdkOrder: Boolean = TextUtils.isEmpty(entity.orderNo)
        // For example, a txid mismatch together with an empty orderNo gives "google orderNo
        // weren't same,sdk orderNo were empty".
        var event_trigger_params = if (!isSameOrder) {
            "google orderNo weren't same,"
        } else {
            ""
        }
        event_trigger_params += if (emptySdkOrder) {
            "sdk orderNo were empty"
        } else {
            ""
        }
        // Only a matching txid with a non-empty backend order number copies that number onto the
        // order and counts as success.
        if (isSameOrder && !emptySdkOrder) {
            order.orderNo = entity.orderNo

            dataReportClient.reportSuccess(
                "Reissue",
                "Reissuing order succeed",
                entity.toString(),
                filterFirstPaymentAmount(params).toString()
            )
            // The report above removed only "amount", so these keys are still present; a missing
            // value becomes an empty string.
            var currencyType = params["currency"]?.toString() ?: ""
            var transactionId = params["txid"]?.toString() ?: ""
            var productID = params["goods_id"]?.toString() ?: ""
            // When attributionInternal() returns null, the safe call skips the attribution report.
            ComboInternal.attributionInternal()?.reportPay(
                mapOf(
                    "currencyAmount" to "0",
                    "currencyType" to currencyType,
                    "paymentType" to "Googlepay",
                    "transactionId" to transactionId,
                    "productID" to productID
                )
            )
            return Observable.just(true)
        }

        dataReportClient.reportFailure(
            "Reissue",
            null,
            "Reissuing order failed | " + event_trigger_params,
            filterFirstPaymentAmount(params).toString()
        )
        // A mismatch yields false rather than an error, so it never reaches execute's error branch
        // or the risk flow.
        return Observable.just(false)
    }
}
