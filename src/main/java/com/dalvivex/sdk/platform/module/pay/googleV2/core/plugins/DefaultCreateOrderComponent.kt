/*
 * Creates a Google Play order on the server from a PayData and reports the outcome through an
 * ICreateOrderComponent.ICallback. PayModel builds the request parameters and sends it. The
 * response and its HTTP headers then go through PaymentAgeValidator.ageCheck. That check picks one
 * of four paths: continue the payment, fail with one of two age-gate errors (each also loads a
 * ticket), or fail with a plain error. Every failure path reaches the callback through the
 * subscriber's own onError.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.torvinor.forMDKOS.data.PayData
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentNoContextSubscribe
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentProcessor
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import okhttp3.Headers

internal class DefaultCreateOrderComponent : ICreateOrderComponent {

    override fun onCreateOrder(
        headers: Map<String, String>,
        payData: PayData,
        callback: ICreateOrderComponent.ICallback,
    ) {
        // A null country is sent as "CHN" below, and the fourth parameter is always an empty
        // string.
        val country = CountryUtils.getCountry()
        val model = PayModel()
        model.createOrder(
            model.getCreateOrderParams(
                country ?: "CHN",
                payData.orderId,
                PayPlat.GooglePlay.displayName,
                "",
                payData.currency,
                payData.amount,
                payData.gameProductId,
                payData.productName,
                payData.encodeOrder,
                payData.goodsPlat,
                payData.bizMeta,
                payData.expand
            )
        )
            .subscribe(object :
                AgeGatePaymentNoContextSubscribe<CreateOrderEntity>() {
                override fun call0(
                    t: BaseResponse<CreateOrderEntity>,
                    headers: Headers,
                ) {
                    PaymentAgeValidator.ageCheck(
                        headers,
                        t,
                        object : IAgePaymentProcessor {
                            override fun continuePaymentProcess() {
                                // Response headers are not forwarded, so the callback gets an
                                // empty map; t.data!! throws if a response that passed the age
                                // check has no data.
                                callback.onSuccess(emptyMap(), t.data!!)
                            }

                            override fun continueAgeGateNeedVPC(
                                e: APIException,
                                payload: String,
                            ) {
                                // The error reaches the callback first, then a ticket load starts
                                // using the same PayModel that created the order.
                                onError(e)
                                PaymentAgeValidator.loadTicket(model, e.code, payload)
                            }

                            override fun continueAgeGateRestrict(
                                e: APIException,
                                payload: String,
                            ) {
                                onError(e)
                                PaymentAgeValidator.loadTicket(model, e.code, payload)
                            }

                            // Errors that are not age-gate cases are only forwarded, with no
                            // ticket load.
                            override fun continueErrorProcess(e: APIException) {
                                onError(e)
                            }
                        }
                    )
                }

                // Shared by the network failure path and all the age-gate error paths above; the
                // callback always gets an empty header map.
                override fun onError(t: Throwable) {
                    callback.onError(emptyMap(), t)
                }
            })
    }
}
