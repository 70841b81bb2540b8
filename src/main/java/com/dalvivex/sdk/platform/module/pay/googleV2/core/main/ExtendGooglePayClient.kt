/*
 * Runs one Google purchase as a single Rx chain: query product details for productId, create an
 * order on the server, launch the billing screen, then finish the order through receipt
 * verification and first-payment handling. The product details and the created order are kept in
 * local variables of startPayFlow so later steps can reuse them. Launching and the final result
 * run on the main thread, and finishing runs on the io scheduler. After a successful finish, or a
 * specific-risk API error, the locally stored order for the product is deleted.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main

import android.app.Activity
import android.text.TextUtils

import com.landaRen.support.http.APIException
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin.GoogleBillingLaunch
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin.OrderCreate
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.OrderFinish

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 海外版 Google 支付流程入口。
 */
internal class ExtendGooglePayClient : AbstractExtendPayClient {

    /**
     * Supplies the subscriber that receives the chain's final result, which is the order number
     * emitted by finishOrder.
     */
    private var adapter: ExtendGooglePayClientAdapter
    var priceTier: String = "" // 额外的价格档位字段。

    constructor(builder: Builder) : super(builder) {
        adapter = ExtendGooglePayClientAdapter(this)
        // Set after super(builder), so it replaces any value the base constructor left;
        // querySkuDetail passes it to GoogleQueryProductDetail.
        productType = "1"
    }

    override fun startPayFlow(activity: Activity, payModel: PayModel) {
        var googleIABAgent = GoogleIABAgent.INSTANCE
        // Assigned in the first flatMap before OrderCreate runs, so the launch step can read it
        // with !! once an order arrives.
        var skuDetailsCompat: ProductDetailCompat? = null
        // Starts empty and is replaced by the created order before the launch and finish steps
        // read it.
        var googleOrder = GoogleOrder()
        adapter.getPayResultSubscriber(activity)
            .let { payResultSubscriber ->
                querySkuDetail(googleIABAgent)
                    .flatMap { skuDetails ->
                        skuDetailsCompat = skuDetails
                        // 创建订单。
                        OrderCreate(
                            getCreateOrderComponent(),
                            this@ExtendGooglePayClient,
                            payModel,
                            dataReportClient
                        ).execute(activity, payModel)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { order ->
                        googleOrder = order
                        // 拉起支付界面。
                        GoogleBillingLaunch(dataReportClient).execute(
                            activity,
                            googleIABAgent,
                            skuDetailsCompat!!,
                            googleOrder
                        )
                    }
                    .observeOn(Schedulers.io())
                    .flatMap { purchase ->
                        // 完成订单。
                        finishOrder(googleIABAgent, googleOrder)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(payResultSubscriber)
            }
    }

    private fun querySkuDetail(googleIABAgent: GoogleIABAgent): Observable<ProductDetailCompat> {
        // The detail subscriber is attached to skuWithSkuDetails before queryProductDetails starts
        // the query, so results emitted by the query reach it.
        return Observable.create { subscriber: Subscriber<in ProductDetailCompat> ->
            val queryProductDetail = GoogleQueryProductDetail(
                productId,
                productType
            )
            val skuDetailSubscriber =
                getSkuDetailSubscriber(subscriber)
            queryProductDetail.skuWithSkuDetails.subscribe(skuDetailSubscriber)
            dataReportClient.reportStarting("PayQuerySkuDetails")
            googleIABAgent.queryProductDetails(queryProductDetail)
        }
    }

    private fun getSkuDetailSubscriber(subscriber: Subscriber<in ProductDetailCompat>): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        return object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
            /**
             * Emits only the entry whose key equals productId, for example the second entry of a
             * map holding another product and productId. If nothing matches, including an empty
             * map, a failure is reported and an error is emitted. onCompleted is never called.
             */
            override fun call(map: Map<String, ProductDetailCompat>) {
                for ((key, value) in map) {
                    if (TextUtils.equals(key, productId)) {
                        // Normalizes the fields first, so the success report's toString already
                        // shows the filled-in values.
                        fixProductInfo(value)
                        addBaseReportData()
                        dataReportClient.reportSuccess(
                            "PayQuerySkuDetails", "Querying skuDetails succeed",
                            value.toString()
                        )
                        subscriber.onNext(value)
                        return
                    }
                }

                val exception: Throwable = OSException(OSTools.getString("cant_query_product_Info"))
                dataReportClient.reportFailure(
                    "PayQuerySkuDetails", exception,
                    "Querying skuDetails failed | not find " + " product with the same productId"
                )
                subscriber.onError(exception)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                dataReportClient.reportFailure(
                    "PayQuerySkuDetails", throwable,
                    "Querying skuDetails failed |"
                )
                subscriber.onError(throwable)
            }
        }
    }

    /**
     * Copies title, description and currency code into the generic product fields. The amount from
     * GoogleOrderUtils.getRealAmount is converted with toInt(), so any fractional part is dropped.
     */
    private fun fixProductInfo(skuDetailsCompat: ProductDetailCompat) {
        skuDetailsCompat.apply {
            amount = GoogleOrderUtils.getRealAmount(this).toInt()
            productName = this.title
            productDesc = this.description
            currency = priceCurrencyCode
        }
    }

    /**
     * Wraps OrderFinish.selectFinish into an Observable of the order number. A true result deletes
     * the local record and emits orderNo. A false result emits an error built from the "finish
     * order fail" string.
     */
    private fun finishOrder(
        googleIABAgent: GoogleIABAgent,
        googleOrder: GoogleOrder
    ): Observable<String> {
        return Observable.create(Observable.OnSubscribe { subscriber: Subscriber<in String> ->
            OrderFinish(dataReportClient, Scene.Pay, verifyReceiptComponent, firstPaymentComponent).selectFinish(
                googleIABAgent,
                googleOrder,
                false
            )
                .observeOn(Schedulers.io())
                .subscribe(object : NoContextSubscriber<Boolean>() {
                    override fun call(result: Boolean) {
                        if (result) {
                            update(googleOrder)
                            subscriber.onNext(googleOrder.orderNo)
                        } else {
                            subscriber.onError(OSException(OSTools.getString("finish order fail")))
                        }
                    }

                    // A specific-risk APIException also deletes the local record, but the error is
                    // still passed downstream.
                    override fun handleOnError(e: Throwable) {
                        if (e is APIException && e.isSpecificRisk) {
                            update(googleOrder)
                        }
                        subscriber.onError(e)
                    }
                })
        })
    }

    /**
     * Deletes stored orders by the order's productId through a new DAO instance. A null order does
     * nothing.
     */
    internal fun update(googleOrder: GoogleOrder?) {
        val dao: GoogleOrderDao = GoogleOrderDaoImpl()
        if (googleOrder != null) {
            dao.deleteOrderByProductId(googleOrder.productId)
        }
    }


    override fun getTrackPayType(): Int {
        return 2
    }

}
