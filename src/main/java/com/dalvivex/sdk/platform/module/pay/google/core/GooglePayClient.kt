/*
 * Runs one Google Play in-app purchase as a chain of Rx steps: it looks up the store details for
 * productId, creates a server order, opens the billing screen, finishes the order and then reports
 * the server order number. startPayFlow joins the steps with flatMap and passes the product
 * details and the created order forward through local variables. It also switches threads: order
 * creation and the billing launch run on the main thread, finishing runs on io, and the result
 * arrives on main. Each step reports its start, success and failure to dataReportClient, and a
 * local order record is written after billing and removed after finishing. Every named method
 * first reads m__m, and when it is set and isRedirect is true for that method's index, it hands
 * the call to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.torvinor.module.platform.TokenInvalidAction
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentProcessor
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderFinish
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import okhttp3.Headers

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Keeps its state in inherited AbstractPayClient fields such as productId, amount, currency,
 * orderId and dataReportClient, which are filled in as the flow runs, so one instance should drive
 * one purchase at a time.
 */
class GooglePayClient : AbstractPayClient() {

    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // Every order from this client carries productType "1", and launchBillingFlow checks
        // googleOrder.productType against this same value before it triggers a retry.
        productType = "1"
    }

    /**
     * Starts the purchase without blocking. The chain only runs when it is subscribed on the last
     * line, and from then on each stage runs only after the one before it has emitted.
     */
    override fun startPayFlow(activity: Activity, payModel: PayModel) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, activity, payModel)
            return
        }
        val agent: GoogleIABAgent = GoogleIABAgent.INSTANCE
        var googleOrder = GoogleOrder()
        var skuDetails: ProductDetailCompat? = null
        val payResultSubscriber = getPayResultSubscriber(activity)
        val observable: Observable<String> =
            querySkuDetail(agent)
            .flatMap { productDetailCompat ->
                skuDetails = productDetailCompat
                createOrder(activity, payModel) }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { result ->
                googleOrder = result
                // skuDetails!! cannot be null here, because this flatMap only runs after the first
                // flatMap has assigned it.
                launchBillingFlow(activity, agent, skuDetails!!, googleOrder)
            }
            .observeOn(Schedulers.io())
            .flatMap { purchase: Purchase ->
                finishOrder(agent, googleOrder) }
            .observeOn(AndroidSchedulers.mainThread())
        // Any error from any stage ends the chain and reaches handleOnError of this single
        // subscriber.
        observable.subscribe(payResultSubscriber)
    }

    private fun getPayResultSubscriber(activity: Activity): NoContextSubscriber<String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, activity) as (NoContextSubscriber<String>)
        }
        return object : NoContextSubscriber<String>() {
            /**
             * The activity is finished before onSuccess, so the caller gets the order number after
             * the pay screen has closed.
             */
            override fun call(orderNo: String) {
                activity.finish()
                onSuccess(orderNo)
            }

            override fun handleOnError(e: Throwable?) {
                // The code stays -999 whenever the error is not an APIException, and that value is
                // what onFailure receives.
                var serverCode = -999
                val apiErrInfo = ""
                if (e is APIException) {
                    serverCode = e.code
                    // When processPayResultAPI takes the error over, the method returns without
                    // calling finish or onFailure. That branch then closes the activity and
                    // reports a cancel later, once the user or callback acts.
                    if (processPayResultAPI(activity, e, e.describe)) return
                }
                var msg = ""
                if (TextUtils.isEmpty(apiErrInfo) && e != null && e.message != null) {
                    msg = e.message!!
                }
                activity.finish()
                // A user-cancelled billing is reported as a cancel when the config enables it
                if (ConfigCenter.prodConfig().config["enable_google_cancel_callback"] == true && e is OSException) {
                    // Only this exact message counts as a cancel. Any other OSException with
                    // USER_CANCELED still ends in onFailure.
                    if (e.code == BillingClient.BillingResponseCode.USER_CANCELED && TextUtils.equals(e.message, "Launching billing failed | user canceled")) {
                        onCancel("Launching billing failed | user canceled")
                        return
                    }
                }
                // This is the fallback for every error that was not handled above: onFailure gets
                // the mapped error text, the raw exception message (or empty) and the server code.
                onFailure(getErrMsg(e), msg, serverCode)
            }
        }
    }

    /**
     * Returns true when a server flag calls for special handling. In that case it also owns the
     * later call to activity.finish and onCancel. The flags are tested in order and the first
     * match wins. For example, an APIException with isPayRisk set opens a dialog and returns true,
     * and the activity stays open until the dialog is confirmed, closed or cancelled.
     */
    private  fun processPayResultAPI(activity: Activity, e: APIException, apiErrInfo: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, activity, e, apiErrInfo) as Boolean
        }
        // Guest accounts skip this branch even when isPayLimit4Janpan is set, so they fall through
        // to the later checks.
        if (e.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != AccountEntity.TYPE_GUEST) {
            WebManager.getInstance().load(
                MDKOverSeaDomain.getPayLimitUrl(SdkConfig.getInstance().currentAccountEntity.uid,
                    SdkConfig.getInstance().currentAccountEntity.token,
                    SdkConfig.getInstance().lang), null, null, 8, "")
            activity.finish()
            onCancel(apiErrInfo)
            return true
        } else if (e.isPayRisk || e.isSpecificRisk || e.isAi) {
            // The dialog is declared as null first so that its own button lambdas and cancel
            // listener can refer to it and dismiss it.
            var dialog: OneButtonDialog? = null
            dialog = OneButtonDialog(activity, {
                val runtimeDirector1 = m__m
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(18)) {
                    runtimeDirector1.invocationDispatch(18, null, dialog, activity, this, apiErrInfo)
                    return@OneButtonDialog
                }
                dialog?.dismiss()
                activity.finish()
                onCancel(apiErrInfo)
            }, { view, which ->
                val runtimeDirector1 = m__m
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(19)) {
                    runtimeDirector1.invocationDispatch(19, null, dialog, activity, this, apiErrInfo, view, which)
                    return@OneButtonDialog
                }
                dialog?.dismiss()
                activity.finish()
                onCancel(apiErrInfo)
            }, "", Icon.getIconPath("sdk/img/nav_close_default.png"),
                apiErrInfo, OSTools.getString("tips_button_confirm")
            )
            // Android's cancel listener also covers back-press or outside-touch dismissal, so that
            // path ends the flow with onCancel as well.
            dialog.setOnCancelListener { dialog2: DialogInterface? ->
                val runtimeDirector1 = m__m
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(20)) {
                    runtimeDirector1.invocationDispatch(20, null, dialog, activity, this, apiErrInfo, dialog2)
                    return@setOnCancelListener
                }
                dialog!!.dismiss()
                activity.finish()
                onCancel(apiErrInfo)
            }
            dialog.show()
            return true
        } else if (e.isAgeGateNeedVPC || e.isAgeGateRestrict) {
            // No UI is shown here. The activity is finished only when the age-gate flow calls this
            // callback.
            PaymentAgeValidator.setAgeGateFlowCallback {
                activity.finish()
                onCancel(apiErrInfo)
            }
            return true
        } else if (e.isTokenInvalidWhenPay && !apiErrInfo.isNullOrEmpty()) {
            TokenInvalidAction.invoke(activity, apiErrInfo) {
                activity.finish()
                onCancel(apiErrInfo)
            }
            return true
        }
        return false
    }

    /**
     * Emits the store details for productId, or an error. The result comes asynchronously through
     * getSkuDetailSubscriber rather than from the query call itself.
     */
    private fun querySkuDetail(agent: GoogleIABAgent): Observable<ProductDetailCompat> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, agent) as (Observable<ProductDetailCompat>)
        }
        return Observable.create<ProductDetailCompat> { subscriber ->
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(21)) {
                runtimeDirector1.invocationDispatch(21, null, this, agent, subscriber)
                return@create
            }
            val queryProductDetail = GoogleQueryProductDetail(this.productId, this.productType)
            val skuDetailSubscriber = this.getSkuDetailSubscriber(subscriber)
            // The subscriber is attached before the query starts, so the result of
            // queryProductDetails has a receiver ready when it arrives.
            queryProductDetail.skuWithSkuDetails.subscribe(skuDetailSubscriber)
            dataReportClient.reportStarting("PayQuerySkuDetails")
            agent.queryProductDetails(queryProductDetail)
        }
    }

    /**
     * Picks the entry whose key equals productId. For example, with productId "gem_60" and the map
     * {"gem_300": a, "gem_60": b}, it emits b. An empty map, or one with no matching key, ends in
     * an OSException carrying the cant_query_product_Info text.
     */
    private fun getSkuDetailSubscriber(subscriber: Subscriber<in ProductDetailCompat>): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, subscriber) as (NoContextSubscriber<Map<String, ProductDetailCompat>>)
        }
        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {

            override fun call(productDetail: Map<String, ProductDetailCompat>) {
                for ((skuId, skuValue) in productDetail) {
                    if (TextUtils.equals(skuId, productId)) {
                        // The client's amount, name, description and currency are overwritten with
                        // store values before onNext, so createOrder sends the store's price and
                        // not the caller's.
                        fixProductInfo(skuValue)
                        addBaseReportData()
                        dataReportClient.reportSuccess("PayQuerySkuDetails", "Querying skuDetails succeed", skuValue.toString())
                        subscriber.onNext(skuValue)
                        return
                    }
                }
                val err = OSException(OSTools.getString("cant_query_product_Info"))
                dataReportClient.reportFailure("PayQuerySkuDetails", err, "Querying skuDetails failed | not find  product with the same productId")
                subscriber.onError(err)
            }

            /**
             * Lookup errors are reported and then forwarded, so the outer chain fails with the
             * original exception.
             */
            override fun onError(e: Throwable) {
                super.onError(e)
                dataReportClient.reportFailure("PayQuerySkuDetails", e, "Querying skuDetails failed |")
                subscriber.onError(e)
            }
        }
    }

    private fun fixProductInfo(productDetailCompat: ProductDetailCompat) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, productDetailCompat)
            return
        }
        // The amount comes from GoogleOrderUtils.getRealAmount and is converted to Int before it
        // is stored in the inherited field.
        amount = GoogleOrderUtils.getRealAmount(productDetailCompat).toInt()
        productName = productDetailCompat.title
        productDesc = productDetailCompat.description
        currency = productDetailCompat.priceCurrencyCode
    }

    /**
     * Creates the server order and emits it as a GoogleOrder. Both the create call and its
     * callbacks are set up on the main thread through subscribeOn.
     */
    private fun createOrder(activity: Activity, payModel: PayModel): Observable<GoogleOrder> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, activity, payModel) as (Observable<GoogleOrder>)
        }
        // The country is read once when createOrder is called, not when the Observable is
        // subscribed.
        val country = CountryUtils.getCountry()
        return Observable.create<GoogleOrder> { subscriber: Subscriber<in GoogleOrder> ->
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(22)) {
                runtimeDirector1.invocationDispatch(22, null, this, payModel, country, subscriber)
                return@create
            }
            dataReportClient.reportStarting("CreateOrder")
            MDKOSTracker.trackPay(2,6,hashMapOf("extOrderNum" to (orderId?: "")))
            // "CHN" is sent when CountryUtils returns null. amount, currency and productName here
            // already hold the values set by fixProductInfo.
            val createOrderParams = payModel.getCreateOrderParams(country?: "CHN", orderId, PayPlat.GooglePlay.displayName, "", currency, amount, productId, productName, notifyUrl, goodsPlat, bizMeta, expend)
            payModel.createOrder(createOrderParams).subscribe(object : AgeGatePaymentProgressSubscribe<CreateOrderEntity>() {
                override fun call0(t: BaseResponse<CreateOrderEntity>, headers: Headers) {
                    val createSubscriber = this
                    // ageCheck reads the response headers and body and picks exactly one
                    // continuation. Only continuePaymentProcess goes on to emit an order, while
                    // the other continuations end the flow with an error.
                    PaymentAgeValidator.ageCheck(headers, t, object : IAgePaymentProcessor {
                        override fun continuePaymentProcess() {
                            val amountTips = payModel.filterAmount(createOrderParams).toString()
                            onCreateOrderSuccess(amountTips, t.data!!, subscriber)
                        }

                        override fun continueAgeGateNeedVPC(e: APIException, amountTips: String) {
                            // This calls the overridden onError below, which tracks, reports and
                            // forwards the error to the outer subscriber. The age-gate ticket is
                            // loaded only after that.
                            createSubscriber.onError(e)
                            PaymentAgeValidator.loadTicket(payModel, e.code, amountTips)
                        }

                        override fun continueAgeGateRestrict(e: APIException, amountTips: String) {
                            createSubscriber.onError(e)
                            PaymentAgeValidator.loadTicket(payModel, e.code, amountTips)
                        }

                        override fun continueErrorProcess(e: APIException) {
                            createSubscriber.onError(e)
                        }

                    })
                }

                override fun onError(t: Throwable) {
                    val isApiException = t is APIException
                    val map = if (isApiException){
                        hashMapOf("extOrderNum" to (orderId?: ""), "retcode" to (t as APIException).code)
                    } else {
                        hashMapOf("extOrderNum" to (orderId?: ""))
                    }
                    MDKOSTracker.trackPay(2,8, map)
                    dataReportClient.reportFailure("CreateOrder", t, "Creating order failed | ", payModel.filterAmount(createOrderParams).toString())
                    // Errors that processPayResultAPI will present itself only get the progress
                    // dialog dismissed here, so that the base onError handling is not also shown.
                    if (isApiException && createOrderFailedUniquely(t as APIException)) {
                        dismissDialog()
                    } else {
                        super.onError(t)
                    }
                    // The error is always forwarded, whichever branch ran above, so the pay chain
                    // ends and the result subscriber sees it.
                    subscriber.onError(t)
                }

                // Toasts are suppressed when a plugin UI is registered.
                override fun showToast(msg: String?) {
                    if (!ReplaceableUIManager.getHasRegisterPluginUi()) {
                        ToastUtils.show(msg)
                    }
                }
            })
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lists the flags for which createOrder skips the base error handling. isSpecificRisk is not
     * among them, even though processPayResultAPI handles it with a dialog.
     */
    private fun createOrderFailedUniquely(t: APIException): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8))
            return runtimeDirector.invocationDispatch(8, this, t) as Boolean
        return (t.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != AccountEntity.TYPE_GUEST)
                || t.isAi
                || t.isPayRisk
                || t.isTokenInvalidWhenPay
                || t.isAgeGateNeedVPC
                || t.isAgeGateRestrict
    }

    /**
     * Tracks the result, reports the order for attribution when that internal is available, and
     * then emits the order only if the server returned an order number.
     */
    private fun onCreateOrderSuccess(amountTips: String, orderEntity: CreateOrderEntity, subscriber: Subscriber<in GoogleOrder>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, amountTips, orderEntity, subscriber)
            return
        }
        MDKOSTracker.trackPay(2,7, hashMapOf("extOrderNum" to (orderId?:""), "orderNum" to (orderEntity.orderNo ?: ""), "retcode" to 0))
        // 激活归因
        var internal = ComboInternal.attributionInternal()
        internal?.let {
            // With orderNo "A1", the attribution productID is this client's productId. With an
            // empty orderNo, it falls back to the productId from the server entity.
            val pID = if (!TextUtils.isEmpty(orderEntity.orderNo)) {
                productId
            } else {
                orderEntity.productId
            }
            internal.reportOrder(mapOf(
                "currencyAmount" to "0",
                "currencyType" to orderEntity.currency,
                "productID" to (pID ?: "") ,
                "transactionId" to (orderEntity.orderNo ?: ""))
            )
        }

        // An empty orderNo counts as a failure even though the request succeeded. Before
        // conversion, the entity is stamped with this client's productId and productType.
        if (!TextUtils.isEmpty(orderEntity.orderNo)) {
            orderEntity.productId = productId
            orderEntity.productType = productType
            dataReportClient.reportSuccess("CreateOrder", "Creating order succeed", orderEntity.toString(), amountTips)
            dataReportClient.setData("luckyCatId" to (orderEntity.orderNo ?: ""))
            subscriber.onNext(GoogleOrderUtils.input(orderEntity))
        } else {
            val t = OSException("empty orderId!")
            dataReportClient.reportFailure("CreateOrder", t, "Creating order failed | ", amountTips)
            subscriber.onError(t)
        }
    }

    /**
     * Opens the Google Play purchase screen and emits the purchase that matches googleOrder.
     * Billing results arrive through agent.launchBillingFlow, not from launchGoogleIAB.
     */
    private fun launchBillingFlow(
        activity: Activity,
        agent: GoogleIABAgent,
        skuDetail: ProductDetailCompat,
        googleOrder: GoogleOrder)
            : Observable<Purchase> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(10, this, activity, agent, skuDetail, googleOrder) as (Observable<Purchase>)
        }
        return Observable.create<Purchase> { subscriber: Subscriber<in Purchase> ->
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(23)) {
                runtimeDirector1.invocationDispatch(23, null, agent, this, activity, skuDetail, googleOrder, subscriber)
                return@create
            }
            // The result subject is subscribed before launchGoogleIAB is called, so the outcome
            // has a receiver ready. Results are handled on io.
            agent.launchBillingFlow.createSubject().observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<List<Purchase>>() {
                    override fun call(purchaseList: List<Purchase>) {
                        onBillingSuccess(purchaseList, googleOrder, subscriber)}
                    override fun handleOnError(throwable: Throwable) {
                        dataReportClient.reportFailure(
                            "LaunchBilling",
                            throwable, "Launching billing failed | "
                        )
                        if (throwable is OSException) {
                            // If the item is already owned and the order has this client's
                            // productType, pending orders are retried. The error is still
                            // forwarded below.
                            if (throwable.code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && googleOrder.productType == "1") {
                                GoogleOrderRetry.INSTANCE.retry()
                            }
                        }
                        subscriber.onError(throwable)
                    }
                }
                )
            dataReportClient.reportStarting("LaunchBilling")
            agent.launchGoogleIAB(activity, skuDetail)
        }
    }

    /**
     * Emits the first purchase whose first sku equals the order's productId. Purchases with an
     * empty sku list are skipped. If nothing matches, it ends in an OSException.
     */
    private fun onBillingSuccess(purchaseList: List<Purchase>, googleOrder: GoogleOrder, purchaseSubscriber: Subscriber<in Purchase>) {
        val runtimeDirector = m__m
        var purchase: Purchase
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, purchaseList, googleOrder, purchaseSubscriber)
            return
        }
        for (purchaseTmp in purchaseList) {
            if (purchaseTmp.skus.isNotEmpty() && TextUtils.equals(purchaseTmp.skus[0], googleOrder.productId)) {
                purchase = purchaseTmp
                dataReportClient.reportSuccess("LaunchBilling", "Launching billing succeed", purchase.originalJson)
                dataReportClient.setData("txid" to (purchase.orderId?: ""))
                // The merged order is written before onNext, so the local record exists before
                // finishOrder runs.
                update(googleOrder, purchase)
                purchaseSubscriber.onNext(purchase)
                return
            }
        }
        val e = OSException("not find purchase with same productId")
        dataReportClient.reportFailure("LaunchBilling", e, "Launching billing failed | ")
        purchaseSubscriber.onError(e)
    }

    /**
     * Finishes the purchase through GoogleOrderFinish and emits the server order number on
     * success. A false result becomes an error with the "finish order fail" text.
     */
    private fun finishOrder(agent: GoogleIABAgent, googleOrder: GoogleOrder): Observable<String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return runtimeDirector.invocationDispatch(12, this, agent, googleOrder) as (Observable<String>)
        }
        return Observable.create { subscriber: Subscriber<in String?> ->
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(24)) {
                runtimeDirector1.invocationDispatch(24, null, this, agent, googleOrder, subscriber)
                return@create
            }
            GoogleOrderFinish(dataReportClient, Scene.Pay)
                .selectFinish(agent, googleOrder, false)
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<Boolean>() {
                    override fun call(result: Boolean) {
                        if (result) {
                            // The local record is cleared only after a successful finish, so the
                            // record stays in place after failures.
                            update(googleOrder)
                            subscriber.onNext(googleOrder.orderNo)
                        } else {
                            subscriber.onError(OSException(OSTools.getString("finish order fail")))
                        }
                    }

                    override fun handleOnError(e: Throwable?) {
                        if (e is APIException) {
                            // isSpecificRisk is the only error that also clears the local record.
                            // Every error is still forwarded.
                            if (e.isSpecificRisk) {
                                update(googleOrder)
                            }
                        }
                        subscriber.onError(e)
                    }
                })
        }
    }

    /**
     * Builds an order from the purchase and passes it with googleOrder to
     * GoogleOrderUtils.acquireGoogleApart. googleOrder is then saved only if its googleOrderNo is
     * non-empty, and a null googleOrder leaves storage untouched.
     */
    private fun update(googleOrder: GoogleOrder?, purchase: Purchase) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, googleOrder, purchase)
            return
        }
        val newOrder = GoogleOrderUtils.input(purchase)
        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            GoogleOrderUtils.acquireGoogleApart(googleOrder, newOrder)
            if (!TextUtils.isEmpty(googleOrder.googleOrderNo)) {
                dao.replaceOrder(googleOrder)
            }
        }
    }

    /**
     * Deletes stored orders by productId rather than by order number. A null googleOrder does
     * nothing.
     */
    private fun update(googleOrder: GoogleOrder?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, googleOrder)
            return
        }
        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            dao.deleteOrderByProductId(googleOrder.productId)
        }
    }

    /**
     * Returns 2 unless the call is redirected, in which case the dispatched result is cast to Int.
     */
    override fun getTrackPayType(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this) as Int
        } else {
            2
        }
    }

}
