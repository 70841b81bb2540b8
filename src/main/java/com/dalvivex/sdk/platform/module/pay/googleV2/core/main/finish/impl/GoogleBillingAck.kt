/*
 * Acknowledges a Google Play purchase and reports the result as an Observable<Boolean>. execute
 * checks that the order has enough data and reports the start under a scene name. It then hands
 * off to callAck, which subscribes to a GoogleAcknowledge response stream and only afterwards
 * passes that object to the agent to run. Both the success path and the ITEM_NOT_OWNED error path
 * emit true only when the shared riskFlow holds no riskException; otherwise they emit that
 * exception as an error. Every outcome is also sent to the data report client.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl

import com.android.billingclient.api.BillingClient
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class GoogleBillingAck(
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val compositeSubscription: CompositeSubscription,
    private val riskFlow: AbstractRiskFlow,
) {

    fun execute(agent: GoogleIABAgent, order: GoogleOrder): Observable<Boolean> =
        Observable.create { subscriber ->
            LogUtils.d("acknowledge start")
            // Scene.Pay maps to "PayConsume"; any other scene, such as a retry, maps to
            // "PayRetryConsume", and this name tags every report for this call.
            val reportScene = if (sceneContext == Scene.Pay) "PayConsume" else "PayRetryConsume"
            dataReportClient.reportStarting(reportScene, "acknowledge start")
            // An order failing the check never reaches the agent; the subscriber gets an
            // OSException instead.
            if (GoogleOrderUtils.isEnoughToAck(order)) {
                callAck(order, reportScene, subscriber, agent)
            } else {
                val e = OSException(OSTools.getString("consume fail"))
                dataReportClient.reportFailure(reportScene, e, "Consuming order failed | parameter not enough")
                subscriber.onError(e)
            }
        }

    private fun callAck(
        order: GoogleOrder,
        reportScene: String,
        subscriber: Subscriber<in Boolean>,
        agent: GoogleIABAgent
    ) {
        // The response subscription is added to the shared compositeSubscription so its owner can
        // unsubscribe it, and it observes on the io scheduler, so the callbacks below run off the
        // main thread.
        val ackConsumeBody =
            GoogleAcknowledge(order.productType, order.purchaseToken).also { compositeSubscription.add(it.ackConsumeResponse
                    .observeOn(Schedulers.io())
                    .subscribe(object : NoContextSubscriber<String>() {
                        override fun call(s: String) {
                            // A completed acknowledgement still becomes an error when riskFlow
                            // already carries a risk exception, so a risky order never emits true
                            // here.
                            if (riskFlow.riskException == null) {
                                dataReportClient.reportSuccess(reportScene, "Consuming order succeed", s, order.purchaseToken)
                                subscriber.onNext(true)
                            } else {
                                dataReportClient.reportFailure(
                                    reportScene,
                                    riskFlow.riskException,
                                    "Consuming order has risk",
                                    order.purchaseToken
                                )
                                subscriber.onError(riskFlow.riskException)
                            }
                        }

                        override fun handleOnError(throwable: Throwable) {
                            // code 8: the purchase was already consumed
                            if (throwable is OSException && throwable.code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                                // Same risk rule as the success path: an already consumed order
                                // counts as acknowledged only when no risk is recorded.
                                if (riskFlow.riskException == null) {
                                    dataReportClient.reportSuccess(
                                        reportScene,
                                        "Consuming order succeed | already consumed",
                                        "",
                                        order.purchaseToken
                                    )
                                    subscriber.onNext(true)
                                } else {
                                    dataReportClient.reportFailure(
                                        reportScene,
                                        riskFlow.riskException,
                                        "already consumed | has risk",
                                        order.purchaseToken
                                    )
                                    subscriber.onError(riskFlow.riskException)
                                }
                            } else {
                                // Any other failure is reported with an empty detail and passed to
                                // the subscriber unchanged.
                                dataReportClient.reportFailure(reportScene, throwable, "", order.purchaseToken)
                                subscriber.onError(throwable)
                            }
                        }
                    })
            )}
        // Called after the subscription is registered, so the response stream already has a
        // listener when the agent starts acknowledging.
        agent.ackConsume(ackConsumeBody)
    }
}
