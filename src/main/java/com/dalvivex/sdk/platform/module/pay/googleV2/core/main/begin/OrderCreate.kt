/*
 * Wraps a create-order call in an Rx Observable that emits one GoogleOrder and completes, or fails
 * with the component's error. Each subscription runs the whole step: it reports and tracks the
 * start, builds the request from the client's PayData and passes a callback to the create-order
 * component. That callback tracks and reports the outcome and converts the entity through
 * GoogleOrderUtils before emitting.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin

import android.app.Activity
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaRen.support.http.APIException
import rx.Observable

/** V2 step one: creates the order through the client's create-order component and emits it as a GoogleOrder. */
internal class OrderCreate(
    private val component: ICreateOrderComponent,
    private val client: AbstractExtendPayClient,
    private val payModel: PayModel,
    private val dataReportClient: BusinessDataReportClient,
) {
    /**
     * Nothing runs until subscription, and a second subscription creates a second order.
     */
    fun execute(activity: Activity, payModel: PayModel): Observable<GoogleOrder> = Observable.create { subscriber ->
        val ext = client.orderId ?: ""
        dataReportClient.reportStarting("CreateOrder")
        // extOrderNum in every tracking event of this step is the client's orderId, or "" when it
        // is null.
        MDKOSTracker.trackPay(2, 6, hashMapOf("extOrderNum" to ext))
        // payData must have been set by Builder.build; the copy takes the client's current amount,
        // names and currency, which may differ from the values copied at build, and keeps the rest
        // of PayData as built.
        val payData = client.payData!!.copy(
            amount = client.amount, productName = client.productName,
            productDesc = client.productDesc, currency = client.currency
        )
        component.onCreateOrder(emptyMap(), payData, object : ICreateOrderComponent.ICallback {
            override fun onSuccess(headers: Map<String, String>, entity: CreateOrderEntity) {
                // An order without an order number is routed through onError, so it gets the
                // failure tracking and reporting and the subscriber sees an error.
                if (entity.orderNo.isNullOrEmpty()) {
                    onError(headers, OSException("empty orderId!"))
                    return
                }
                MDKOSTracker.trackPay(2, 7, hashMapOf("extOrderNum" to ext, "orderNum" to entity.orderNo, "retcode" to 0))
                // The client's product id and type are written onto the entity before it is
                // reported and converted.
                entity.productId = client.productId
                entity.productType = client.productType
                dataReportClient.reportSuccess("CreateOrder", "Creating order succeed", entity.toString())
                // The order number is stored in the report client's data under luckyCatId.
                dataReportClient.setData("luckyCatId" to entity.orderNo)
                subscriber.onNext(GoogleOrderUtils.input(entity))
                subscriber.onCompleted()
            }

            override fun onError(headers: Map<String, String>, t: Throwable) {
                val map = hashMapOf<String, Any?>("extOrderNum" to ext)
                // retcode is added only for APIException; other errors are tracked with
                // extOrderNum alone.
                if (t is APIException) map["retcode"] = t.code
                MDKOSTracker.trackPay(2, 8, map)
                dataReportClient.reportFailure("CreateOrder", t, "Creating order failed | ")
                subscriber.onError(t)
            }
        })
    }
}
