/*
 * Finishes a Google purchase order by chaining three steps into one Observable<Boolean>: receipt
 * verification, then a first-payment step only when verification emits false, then billing
 * acknowledgement only when the prior result is true. Each step is built fresh per call from the
 * shared report client and scene, and receives this instance as its risk-flow holder. All
 * acknowledgement steps share one CompositeSubscription held here, which destroy() clears.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish

import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.GoogleBillingAck
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.OrderFirstPayment
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl.OrderVerify
import rx.Observable
import rx.subscriptions.CompositeSubscription

/**
 * 订单完结由此类负责
 **/
class OrderFinish(
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val externalVerifyReceipt: IVerifyReceiptComponent,
    private val externalFirstPayment: IFirstPaymentComponent
) : AbstractRiskFlow() {

    /**
     * Shared by every GoogleBillingAck this instance creates across calls; only destroy clears it.
     */
    private val compositeSubscription = CompositeSubscription()

    // 选择订单完结流程, 目前只有串行流程
    fun selectFinish(agent: GoogleIABAgent, order: GoogleOrder, silent: Boolean): Observable<Boolean> {
        return serialFinish(agent, order, silent)
    }

    // 串行: 校验 -> 首充(校验未成功时) -> 确认购买(成功时)
    private fun serialFinish(agent: GoogleIABAgent, googleOrder: GoogleOrder, silent: Boolean): Observable<Boolean> {
        return OrderVerify(
            externalVerifyReceipt,
            dataReportClient,
            sceneContext,
            this
        ).execute(googleOrder, silent)
            .flatMap {
                // True from verification skips the first-payment step and goes straight on to
                // acknowledgement.
                if (it) {
                    Observable.just(it)
                } else {
                    // Runs only when verification emits false; its own result then decides whether
                    // acknowledgement happens.
                    OrderFirstPayment(
                        externalFirstPayment,
                        dataReportClient,
                        sceneContext,
                        this
                    ).execute(googleOrder, agent)
                }
            }.flatMap {
                if (it) {
                    GoogleBillingAck(
                        dataReportClient,
                        sceneContext,
                        compositeSubscription,
                        this
                    ).execute(agent, googleOrder)
                } else {
                    // False ends the chain without acknowledging, so the caller receives false.
                    Observable.just(it)
                }
            }
    }

    /**
     * clear() unsubscribes what is held but leaves the composite usable for later selectFinish
     * calls.
     */
    fun destroy() {
        compositeSubscription.clear()
    }
}
