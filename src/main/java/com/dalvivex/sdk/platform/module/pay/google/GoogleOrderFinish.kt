/*
 * Finishes a Google Play purchase in three stages: server verification, then a reissue through the
 * server's first-payment endpoint when verification is skipped, then acknowledgement or
 * consumption through the billing agent. selectFinish enters serialFinish, which chains verify,
 * reissue and acknowledge as RxJava flatMaps; the Boolean each stage emits decides whether the
 * next stage runs. A specific-risk APIException from verification or reissue is stored in
 * riskException and lets the chain go on to acknowledge, which still acknowledges the purchase but
 * then ends the stream with that exception. Every stage reports start, success and failure to the
 * BusinessDataReportClient, and every method can be rerouted through m__m.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.landaRen.support.http.APIException
import com.landaRen.support.http.SafeSubscriber
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * riskException is a var. It can be passed in, and onVerifyRisky and the reissue error path set
 * it. Nothing here resets it to null, so once it is set, every later acknowledgement by this
 * instance reports risk and ends in error.
 */
class GoogleOrderFinish(
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private var riskException: APIException? = null,
) {
    /**
     * Holds only the acknowledgement listeners subscribed in callAck, and destroy clears them. The
     * verify and product-query subscriptions are never added here.
     */
    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * Used only to delete the locally stored order when server verification reports a cancelled
     * purchase.
     */
    private val googleDao: GoogleOrderDao = GoogleOrderDaoImpl()

    /**
     * m__m is static, so one value is shared by every instance. While it is null, every method and
     * lambda runs its own body.
     */
    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Subscribers get true when the order was verified, or reissued, and then acknowledged. They
     * get false when a reissue was rejected. Verification failures, non-risk reissue errors,
     * acknowledgement failures and stored risks all arrive as errors.
     */
    fun selectFinish(
        agent: GoogleIABAgent,
        order: GoogleOrder,
        silent: Boolean,
    ): Observable<Boolean> {
        // The field is read once into a local, so the check and the dispatch use the same
        // reference. If isRedirect(0) is true, the arguments go to invocationDispatch with silent
        // boxed, and the cast result replaces the serialFinish call.
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                *arrayOf<Any>(agent, order, java.lang.Boolean.valueOf(silent))
            ) as Observable<Boolean>
        } else {
            serialFinish(agent, order, silent)
        }
    }

    private fun serialFinish(
        googleIABAgent: GoogleIABAgent,
        googleOrder: GoogleOrder,
        silent: Boolean,
    ): Observable<Boolean> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                *arrayOf<Any>(googleIABAgent, googleOrder, java.lang.Boolean.valueOf(silent))
            ) as Observable<Boolean>
        } else {
            // verify emits false only when it skips the request because the order data is
            // insufficient or the order is a cloud game order. A request failure or a txid
            // mismatch arrives as an error, which skips both later stages.
            return verify(googleOrder, silent).flatMap { succeed: Boolean? ->
                val runtimeDirector = m__m
                // Lambda-level redirects pass null as the receiver and only the emitted value.
                // Method-level redirects pass this and the full argument list.
                if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                    runtimeDirector.invocationDispatch(
                        18,
                        null,
                        succeed
                    ) as Observable<Boolean>
                } else {
                    // false from verify sends the order to reissue. true is passed through
                    // unchanged to the acknowledgement step.
                    if (!succeed!!) reissue(googleOrder, googleIABAgent) else Observable.just(
                        succeed
                    )
                }
            }.flatMap { succeed: Boolean? ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
                    runtimeDirector.invocationDispatch(
                        19,
                        null,
                        succeed
                    ) as Observable<Boolean>
                } else {
                    // Only true reaches acknowledge. A reissue that returns false ends the chain
                    // with false, and the purchase is not acknowledged here.
                    if (succeed!!) acknowledge(
                        googleIABAgent,
                        googleOrder
                    ) else Observable.just(succeed)
                }
            }
        }
    }

    private fun verify(googleOrder: GoogleOrder, silent: Boolean): Observable<Boolean> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                *arrayOf<Any>(googleOrder, java.lang.Boolean.valueOf(silent))
            ) as Observable<Boolean>
        }
        // The log, start report, eligibility check and parameter building run when verify is
        // called, which is when selectFinish is called, not when the result is subscribed. Only
        // the network request waits for subscription.
        LogUtils.d("verify start")
        // Scene.Pay maps to "PayVerify". Every other scene is reported as "PayRetryVerify".
        val reportScene =
            if (sceneContext === Scene.Pay) "PayVerify" else "PayRetryVerify"
        dataReportClient.reportStarting(reportScene, "verify start")
        // Both conditions must hold. An order with insufficient data, or a cloud game order, never
        // hits the server and yields false, which leads serialFinish into reissue.
        return if (GoogleOrderUtils.isEnoughToVerify(googleOrder) && !GoogleOrderUtils.isCloudGameOrder(
                googleOrder
            )
        ) {
            // Built once, outside create, so every resubscription sends the same params and sign.
            // A uid that fails to parse throws here, at call time.
            val params = getVerifyParams(googleOrder)
            // Each subscription sends a new payVerify request. Because of the subscribeOn that
            // follows, that happens on the Android main thread. The inner subscriber gets onNext
            // or onError, and never onCompleted from this class.
            Observable.create { subscriber: Subscriber<in Boolean> ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
                    runtimeDirector.invocationDispatch(
                        20,
                        null,
                        this,
                        java.lang.Boolean.valueOf(silent),
                        params,
                        googleOrder,
                        reportScene,
                        subscriber
                    )
                } else {
                    val payVerifySubscriber: SafeSubscriber<PayVerifyEntity> = getVerifySubscriber(
                        silent,
                        params,
                        googleOrder,
                        reportScene,
                        subscriber
                    )
                    // generateRequestBody receives a copy of params made by toMutableMap.
                    AccountService.payVerify(
                        SdkConfig.getInstance().lang,
                        HttpCompleteUtils.generateRequestBody(params.toMutableMap())
                    )
                        .subscribe(payVerifySubscriber)
                }
            }
                .subscribeOn(AndroidSchedulers.mainThread())
        } else {
            // Reported without a throwable; the following false is what sends the order to
            // reissue.
            dataReportClient.reportFailure(
                reportScene,
                null,
                "Verifying failed | parameter not enough"
            )
            Observable.just(false)
        }
    }

    /**
     * Both variants route the same way. A success goes to onVerifySuccess. A specific-risk
     * APIException goes to onVerifyRisky. Any other error goes to onVerifyFailure. silent selects
     * the NoContextSubscriber; otherwise the OverSeaProgressSubscriber is used.
     */
    private fun getVerifySubscriber(
        silent: Boolean,
        params: HashMap<String, Any?>,
        googleOrder: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
    ): SafeSubscriber<PayVerifyEntity> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(
                3,
                this,
                *arrayOf<Any>(
                    java.lang.Boolean.valueOf(silent),
                    params,
                    googleOrder,
                    reportScene,
                    subscriber
                )
            ) as SafeSubscriber<PayVerifyEntity>
        } else if (silent) {
            // Silent variant: only the outcome routing below and the base class behaviour apply.
            object : NoContextSubscriber<PayVerifyEntity>() {
                override fun call(`object`: PayVerifyEntity) {
                    onVerifySuccess(
                        params.toString(),
                        `object`,
                        googleOrder,
                        reportScene,
                        subscriber
                    )
                }

                override fun onError(throwable: Throwable) {
                    // Here the base onError runs before routing. Also, the interruptOnError calls
                    // made by the handlers only apply to an OverSeaProgressSubscriber.
                    super.onError(throwable)

                    if (throwable is APIException && throwable.isSpecificRisk) {
                        onVerifyRisky(
                            throwable,
                            googleOrder,
                            params.toString(),
                            reportScene,
                            subscriber,
                            this
                        )
                    } else {
                        onVerifyFailure(
                            throwable,
                            googleOrder,
                            params.toString(),
                            reportScene,
                            subscriber,
                            this
                        )
                    }
                }
            }
        } else {
            // Non-silent variant, used when the caller wants the progress subscriber's behaviour.
            object : OverSeaProgressSubscriber<PayVerifyEntity>() {
                override fun call(`object`: PayVerifyEntity) {
                    onVerifySuccess(
                        params.toString(),
                        `object`,
                        googleOrder,
                        reportScene,
                        subscriber
                    )
                }

                /**
                 * Routing runs before super.onError. That way, interruptOnError(true) set by
                 * onVerifyFailure or onVerifyRisky is already in place when the base class handles
                 * the error.
                 */
                override fun onError(throwable: Throwable) {
                    if (throwable is APIException && throwable.isSpecificRisk) {
                        onVerifyRisky(
                            throwable,
                            googleOrder,
                            params.toString(),
                            reportScene,
                            subscriber,
                            this
                        )
                    } else {
                        onVerifyFailure(
                            throwable,
                            googleOrder,
                            params.toString(),
                            reportScene,
                            subscriber,
                            this
                        )
                    }
                    super.onError(throwable)
                }

                /**
                 * Messages are toasted only when no plugin UI is registered with
                 * ReplaceableUIManager; otherwise they are dropped here.
                 */
                override fun showToast(msg: String) {
                    if (!ReplaceableUIManager.getHasRegisterPluginUi()) {
                        ToastUtils.show(msg)
                    }
                }
            }
        }
    }

    private fun getVerifyParams(googleOrder: GoogleOrder): HashMap<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                *arrayOf<Any>(googleOrder)
            ) as HashMap<String, Any?>
        }
        
        // txid is an empty array when googleOrderNo is null and a one-element array otherwise.
        // order_no is always a one-element array, even when orderNo is null.
        val params = hashMapOf<String, Any?>(
            "txid" to if (googleOrder.googleOrderNo == null) arrayOf<String?>() else arrayOf<String?>(
                googleOrder.googleOrderNo
            ),
            "order_no" to arrayOf<String?>(googleOrder.orderNo),
            "receipt" to googleOrder.originJson,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "client_type" to SDKInfo.getClientType(),
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "receipt_sign" to googleOrder.signature
        )
        // The sign covers only the keys above. account_id and game_token are added afterwards, so
        // they are sent but are not part of the signed set.
        params["sign"] = HttpCompleteUtils.generateSign(params)
        val accountEntity = AccountUtils.getAccountInfo4Pay()
        // uid is parsed with toLong. A uid that is not numeric, or is outside the Long range, throws
        // NumberFormatException here, before any request is made. A missing account leaves the
        // value null.
        params["account_id"] = accountEntity?.uid?.toLong()
        // With no account info, both account values stay null and are still sent as keys.
        params["game_token"] = accountEntity?.token
        return params
    }

    private fun onVerifySuccess(
        params: String,
        `object`: PayVerifyEntity,
        googleOrder: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                *arrayOf<Any>(params, `object`, googleOrder, reportScene, subscriber)
            )
        } else {
            // Verification passes only when the server returns exactly one txid and it equals the
            // order's Google order number. ["A"] with "A" passes; ["A","B"] or ["B"] fails.
            // TextUtils.equals also treats two nulls as equal.
            if (`object`.txids.size == 1 && TextUtils.equals(
                    `object`.txids[0],
                    googleOrder.googleOrderNo
                )
            ) {
                dataReportClient.reportSuccess(
                    reportScene,
                    "Verifying succeed",
                    `object`.toString(),
                    params
                )
                // true makes serialFinish skip reissue and go straight to acknowledge.
                subscriber.onNext(true)
            } else {
                val throwable = OSException("Verifying failed | txid error")
                dataReportClient.reportFailure(reportScene, throwable, "", params)
                // This error ends the whole selectFinish chain. A txid mismatch does not fall back
                // to reissue.
                subscriber.onError(throwable)
            }
        }
    }

    private fun onVerifyFailure(
        throwable: Throwable,
        googleOrder: GoogleOrder,
        params: String,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
        safeSubscriber: SafeSubscriber<*>?,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(
                6,
                this,
                *arrayOf<Any?>(
                    throwable,
                    googleOrder,
                    params,
                    reportScene,
                    subscriber,
                    safeSubscriber
                )
            )
        } else {
            // Only an APIException gets the extra handling below. Every throwable is then reported
            // and passed on.
            if (throwable is APIException) {
                val exception = throwable
                if (exception.isPurchaseCancel) {
                    // A cancelled purchase removes the local record, looked up by the Google order
                    // number.
                    googleDao.deleteOrderByGoodleOrderId(googleOrder.googleOrderNo)
                }
                // Applies only to the non-silent progress subscriber, and only for the
                // token-invalid case.
                if (exception.isTokenInvalidWhenPay && safeSubscriber is OverSeaProgressSubscriber<*>) {
                    safeSubscriber.interruptOnError(true)
                }
            }
            dataReportClient.reportFailure(reportScene, throwable, "Verifying failed | ", params)
            // Propagates the error, so neither reissue nor acknowledge runs.
            subscriber.onError(throwable)
        }
    }

    private fun onVerifyRisky(
        throwable: APIException,
        googleOrder: GoogleOrder,
        params: String,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
        safeSubscriber: SafeSubscriber<*>?,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(
                7,
                this,
                *arrayOf<Any?>(
                    throwable,
                    googleOrder,
                    params,
                    reportScene,
                    subscriber,
                    safeSubscriber
                )
            )
        } else {
            // Stored so that callAck, once acknowledgement finishes, can turn its result into this
            // error.
            riskException = throwable
            if (safeSubscriber is OverSeaProgressSubscriber<*>) {
                safeSubscriber.interruptOnError(true)
            }
            dataReportClient.reportFailure(
                reportScene,
                throwable,
                "Verifying risky | ",
                params
            )
            // Emits true instead of an error. The chain continues into acknowledge, so the
            // purchase is still acknowledged, and the stored exception surfaces there.
            subscriber.onNext(true)
        }
    }

    private fun acknowledge(
        googleIABAgent: GoogleIABAgent,
        googleOrder: GoogleOrder,
    ): Observable<Boolean> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(
                8,
                this,
                *arrayOf<Any>(googleIABAgent, googleOrder)
            ) as Observable<Boolean>
        } else {
            // Nothing runs until subscription, and each subscription starts a new acknowledgement
            // attempt.
            Observable.create { subscriber: Subscriber<in Boolean> ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
                    runtimeDirector.invocationDispatch(
                        21,
                        null,
                        this,
                        googleOrder,
                        googleIABAgent,
                        subscriber
                    )
                } else {
                    LogUtils.d("acknowledge start")
                    val reportScene =
                        if (sceneContext === Scene.Pay) "PayConsume" else "PayRetryConsume"
                    dataReportClient.reportStarting(reportScene, "acknowledge start")
                    if (GoogleOrderUtils.isEnoughToAck(googleOrder)) {
                        callAck(googleOrder, reportScene, subscriber, googleIABAgent)
                    } else {
                        // The error message is taken from OSTools.getString; the failure report
                        // carries its own fixed text.
                        val error =
                            OSTools.getString("consume fail")
                        val exception = OSException(error)
                        dataReportClient.reportFailure(
                            reportScene,
                            exception,
                            "Consuming order failed | parameter not enough"
                        )
                        subscriber.onError(exception)
                    }
                }
            }
        }
    }

    private fun callAck(
        googleOrder: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
        googleIABAgent: GoogleIABAgent,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(
                9,
                this,
                *arrayOf<Any>(googleOrder, reportScene, subscriber, googleIABAgent)
            )
        } else {
            // Built from the order's product type and purchase token. The same object supplies the
            // response stream and is handed to the agent as the request.
            val googleAck = GoogleAcknowledge(
                googleOrder.productType,
                googleOrder.purchaseToken
            )
            // The listener is subscribed, and added to compositeSubscription, before ackConsume
            // starts the request. Results are handled on the io scheduler.
            val subscription = googleAck.ackConsumeResponse
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<String?>() {
                    override fun call(responseEntity: String?) {
                        // With no stored risk, acknowledgement counts as success. With a stored
                        // risk, the purchase has still been acknowledged, but the chain fails with
                        // that exception.
                        if (riskException == null) {
                            dataReportClient.reportSuccess(
                                reportScene,
                                "Consuming order succeed",
                                responseEntity,
                                googleOrder.purchaseToken
                            )
                            subscriber.onNext(true)
                        } else {
                            dataReportClient.reportFailure(
                                reportScene,
                                riskException!!,
                                "Consuming order has risk",
                                googleOrder.purchaseToken
                            )
                            subscriber.onError(riskException)
                        }
                    }

                    override fun handleOnError(throwable: Throwable) {
                        // ITEM_NOT_OWNED from the billing client is treated as "already consumed".
                        // It gets the same risk split as a normal success, so retrying an
                        // already-consumed order still ends in true.
                        if (throwable is OSException && throwable.code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                            if (riskException == null) {
                                dataReportClient.reportSuccess(
                                    reportScene,
                                    "Consuming order succeed | already consumed",
                                    "",
                                    googleOrder.purchaseToken
                                )
                                subscriber.onNext(true)
                            } else {
                                dataReportClient.reportFailure(
                                    reportScene,
                                    riskException!!,
                                    "already consumed | has risk", googleOrder.purchaseToken
                                )
                                subscriber.onError(riskException)
                            }
                        } else {
                            // Any other error is reported against the purchase token and ends the
                            // chain.
                            dataReportClient.reportFailure(
                                reportScene,
                                throwable,
                                "", googleOrder.purchaseToken
                            )
                            subscriber.onError(throwable)
                        }
                    }
                })
            // Registered so that destroy can unsubscribe the listener if the instance is torn down
            // before the response arrives.
            compositeSubscription.add(subscription)
            googleIABAgent.ackConsume(googleAck)
        }
    }

    /**
     * Reached only when verify emitted false. The steps are: query the product detail, build
     * first-payment params, call the first-payment endpoint, then map the result or the error to a
     * Boolean.
     */
    private fun reissue(
        googleOrder: GoogleOrder,
        googleIABAgent: GoogleIABAgent,
    ): Observable<Boolean> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(
                10,
                this,
                *arrayOf<Any>(googleOrder, googleIABAgent)
            ) as Observable<Boolean>
        }
        // A var because it is built inside the first flatMap but read by both the success and
        // error mappers. If the product query fails, it is still this empty map, and "{}" is
        // reported.
        var firstPaymentParams = HashMap<String, Any?>()
        return querySkuDetail(googleOrder, googleIABAgent)
            .flatMap { productDetailCompat: ProductDetailCompat? ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
                    return@flatMap runtimeDirector.invocationDispatch(
                        22,
                        null,
                        productDetailCompat
                    ) as Observable<FirstPaymentEntity>
                }
                // Replaced before firstPayment runs, so the later mappers report the params that
                // were actually sent.
                firstPaymentParams = getFirstPaymentParams(productDetailCompat, googleOrder)
                firstPayment(firstPaymentParams, googleOrder)
            }.observeOn(Schedulers.io())
            .flatMap<Boolean>({ firstPaymentEntity: FirstPaymentEntity? ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
                    runtimeDirector.invocationDispatch(
                        23,
                        null,
                        firstPaymentEntity
                    ) as Observable<Boolean>
                } else {
                    onFirstPaymentSuccess(
                        firstPaymentParams,
                        firstPaymentEntity!!,
                        googleOrder
                    )
                }
            },
                { throwable: Throwable ->
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
                        runtimeDirector.invocationDispatch(
                            24,
                            null,
                            throwable
                        ) as Observable<Boolean>
                    } else {
                        // Errors from every earlier step land here: product query, insufficient
                        // data, and the server call. A specific-risk APIException is stored and
                        // turned into true, so acknowledge still runs and then fails with it. Any
                        // other error is reported and rethrown.
                        if (throwable is APIException && throwable.isSpecificRisk) {
                            riskException = throwable
                            dataReportClient.reportFailure(
                                "Reissue",
                                throwable,
                                "Reissuing order risky | ",
                                filterFirstPaymentAmount(firstPaymentParams).toString()
                            )
                            Observable.just(true)
                        } else {
                            dataReportClient.reportFailure(
                                "Reissue",
                                throwable,
                                "Reissuing order failed | ",
                                filterFirstPaymentAmount(firstPaymentParams).toString()
                            )
                            Observable.error(throwable)
                        }
                    }
                },
                null
            )
    }

    private fun querySkuDetail(
        googleOrder: GoogleOrder,
        googleIABAgent: GoogleIABAgent,
    ): Observable<ProductDetailCompat> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(
                11,
                this,
                *arrayOf<Any>(googleOrder, googleIABAgent)
            ) as Observable<ProductDetailCompat>
        } else {
            // Each subscription starts a new product-detail query.
            Observable.create<ProductDetailCompat> { subscriber: Subscriber<in ProductDetailCompat> ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
                    runtimeDirector.invocationDispatch(
                        25,
                        null,
                        googleOrder,
                        this,
                        googleIABAgent,
                        subscriber
                    )
                } else {
                    val googleQuerySkuDetail =
                        GoogleQueryProductDetail(googleOrder.productId, googleOrder.productType)
                    val reportScene = "PayRetryQuerySkuDetails"
                    // The listener is subscribed before the query is started, and the start report
                    // is sent in between.
                    googleQuerySkuDetail.skuWithSkuDetails
                        .observeOn(Schedulers.io())
                        .subscribe(object :
                            NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                            override fun call(skuToSkuDetails: Map<String, ProductDetailCompat>) {
                                onQuerySkuDetailSuccess(
                                    skuToSkuDetails,
                                    googleOrder,
                                    reportScene,
                                    subscriber
                                )
                            }

                            // A query error is reported against the product id and passed on to
                            // reissue's error mapper.
                            override fun handleOnError(throwable: Throwable) {
                                dataReportClient.reportFailure(
                                    reportScene,
                                    throwable,
                                    "",
                                    googleOrder.productId
                                )
                                subscriber.onError(throwable)
                            }
                        })
                    dataReportClient.reportStarting(
                        "PayRetryQuerySkuDetails",
                        "Querying skuDetails start"
                    )
                    // Starts the query. The result arrives through the listener subscribed above,
                    // not through this call.
                    googleIABAgent.queryProductDetails(googleQuerySkuDetail)
                }
            }
        }
    }

    /**
     * Scans the map and emits the first entry whose key equals the order's productId. For example,
     * {"gem_60": d} with productId "gem_60" emits d. An empty map, or no match, reports and emits
     * an error instead.
     */
    fun onQuerySkuDetailSuccess(
        skuMap: Map<String, ProductDetailCompat>,
        order: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in ProductDetailCompat>,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(
                12,
                this,
                *arrayOf<Any>(skuMap, order, reportScene, subscriber)
            )
        } else {
            for ((key, value) in skuMap) {
                if (TextUtils.equals(key, order.productId)) {
                    dataReportClient.reportSuccess(
                        reportScene,
                        "Querying skuDetails succeed",
                        value.toString(),
                        order.productId
                    )
                    subscriber.onNext(value)
                    return
                }
            }
            val throwable =
                OSException("Querying skuDetails failed | not find skuDetail with same productId")
            dataReportClient.reportFailure(
                reportScene,
                throwable,
                "",
                order.productId
            )
            subscriber.onError(throwable)
        }
    }

    /**
     * Calls the server only when the order has enough data to reissue and is not a cloud game
     * order. Otherwise it reports a "Reissue" failure and returns an error. reissue's error mapper
     * reports that error again, so such an order produces two "Reissue" failure reports.
     */
    internal fun firstPayment(
        params: HashMap<String, Any?>,
        googleOrder: GoogleOrder
    ): Observable<FirstPaymentEntity> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(
                13,
                this,
                *arrayOf<Any>(params, googleOrder)
            ) as Observable<FirstPaymentEntity>
        } else if (GoogleOrderUtils.isEnoughToReissue(googleOrder) && !GoogleOrderUtils.isCloudGameOrder(
                googleOrder
            )
        ) {
            // As in verify, the request body is built from a copy of params.
            AccountService.firstPayment(
                SdkConfig.getInstance().lang,
                HttpCompleteUtils.generateRequestBody(params.toMutableMap())
            )
        } else {
            val throwable = OSException("Reissuing order failed | parameter not enough")
            dataReportClient.reportFailure("Reissue", throwable)
            Observable.error(throwable)
        }
    }

    /**
     * Produces a top-level "who" entry holding account and token, plus the flat order and product
     * fields and a sign. Here the account is the raw uid string; verify converts it to Long.
     */
    internal fun getFirstPaymentParams(
        productDetailCompat: ProductDetailCompat?,
        googleOrder: GoogleOrder,
    ): HashMap<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(
                14,
                this,
                *arrayOf<Any?>(productDetailCompat, googleOrder)
            ) as HashMap<String, Any?>
        } else {
            val accountEntity = AccountUtils.getAccountInfo4Pay()
            val whoParams: HashMap<String, Any?> = hashMapOf(
                "account" to accountEntity?.uid,
                "token" to accountEntity?.token,
            )
            // The amount is GoogleOrderUtils.getRealAmount of the detail, or 0L when there is no
            // detail. In that case goods_title and currency are null as well.
            val amounts = productDetailCompat?.let { GoogleOrderUtils.getRealAmount(it) } ?: 0L

            val params = mutableMapOf<String, Any?>(
                "receipt" to googleOrder.originJson,
                "txid" to googleOrder.googleOrderNo,
                "game" to SdkConfig.getInstance().gameConfig.gameKey,
                "region" to SdkConfig.getInstance().gameConfig.region,
                "uid" to SdkConfig.getInstance().gameConfig.roleId,
                "goods_id" to googleOrder.productId,
                "goods_title" to productDetailCompat?.title,
                "currency" to productDetailCompat?.priceCurrencyCode,
                "amount" to amounts,
                "device" to SdkConfig.getInstance().gameConfig.deviceId,
                "pay_plat" to PayPlat.GooglePlay.displayName,
                "client_type" to SDKInfo.getClientType(),
                "receipt_sign" to googleOrder.signature
            )

            val who: MutableMap<String, HashMap<String, Any?>> = HashMap()
            who["who"] = whoParams

            val finalParams = hashMapOf<String, Any?>()
            finalParams.putAll(who)
            finalParams.putAll(params)
            // The sign is computed over the flat params only. The nested "who" map is sent, but it
            // is not part of the signed data.
            finalParams["sign"] = HttpCompleteUtils.generateSign(params)
            finalParams
        }
    }

    /**
     * Mutates the map it receives by removing "amount", then returns that same map. If the removal
     * throws, the map is returned as it was.
     */
    private fun filterFirstPaymentAmount(firstPaymentParams: HashMap<String, Any?>): HashMap<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(
                15,
                this,
                *arrayOf<Any>(firstPaymentParams)
            ) as HashMap<String, Any?>
        } else {
            try {
                firstPaymentParams.remove("amount")
                firstPaymentParams
            } catch (t: Throwable) {
                firstPaymentParams
            }
        }
    }

    private fun onFirstPaymentSuccess(
        params: HashMap<String, Any?>,
        firstPaymentEntity: FirstPaymentEntity,
        googleOrder: GoogleOrder
    ): Observable<Boolean> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(
                16,
                this,
                *arrayOf<Any>(params, firstPaymentEntity, googleOrder)
            ) as Observable<Boolean>
        } else {
            // True when the order has no Google order number, or when the server's txid equals it.
            // An order with "" passes with any txid; "A" with "A" passes; "A" with "B" fails.
            val googleOrderNoEqual = !(!TextUtils.isEmpty(googleOrder.googleOrderNo) &&
                    !TextUtils.equals(firstPaymentEntity.txid, googleOrder.googleOrderNo))
            val sdkOrderNoHasValue = !TextUtils.isEmpty(firstPaymentEntity.orderNo)
            if (googleOrderNoEqual && sdkOrderNoHasValue) {
                // The server's order number is written into the GoogleOrder object passed to
                // selectFinish, so the caller sees it afterwards.
                googleOrder.orderNo = firstPaymentEntity.orderNo
                dataReportClient.reportSuccess(
                    "Reissue",
                    "Reissuing order succeed",
                    firstPaymentEntity.toString(),
                    filterFirstPaymentAmount(params).toString()
                )
                // These keys are read after "amount" was removed. They are unaffected and fall
                // back to "" when absent.
                val currencyType = params["currency"]?.toString().orEmpty()
                val transactionId = params["txid"]?.toString().orEmpty()
                val productID = params["goods_id"]?.toString().orEmpty()
                val attributionInternal: IAttributionModuleInternal? =
                    ComboInternal.attributionInternal()
                // Attribution is reported with currencyAmount "0" and paymentType "Googlepay". It
                // is skipped when no attribution module is available.
                attributionInternal?.reportPay(mapOf("currencyAmount" to "0",
                    "currencyType" to currencyType,
                    "paymentType" to "Googlepay",
                    "transactionId" to transactionId,
                    "productID" to productID))
                Observable.just(true)
            } else {
                var message = ""
                // When both checks fail, the messages join as "google orderNo weren't same,sdk
                // orderNo were empty".
                if (!googleOrderNoEqual) {
                    message += "google orderNo weren't same,"
                }
                if (!sdkOrderNoHasValue) {
                    message += "sdk orderNo were empty"
                }
                dataReportClient.reportFailure(
                    "Reissue",
                    null,
                    "Reissuing order failed | $message",
                    filterFirstPaymentAmount(params).toString()
                )
                // false makes serialFinish skip acknowledge, so selectFinish emits false.
                Observable.just(false)
            }
        }
    }

    /**
     * Unsubscribes any acknowledgement listeners still pending. CompositeSubscription.clear leaves
     * the composite usable, so a later callAck can still add to it. Verify and product-query
     * subscriptions are not affected.
     */
    fun destroy() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, *ArrayHelper.EMPTY)
        } else {
            compositeSubscription.clear()
        }
    }
}
