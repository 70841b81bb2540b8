/*
 * Defines a serializable step that creates an order from request headers and PayData, and reports
 * the created entity or an error, each paired with the headers, to ICallback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.entity.CreateOrderEntity

import java.io.Serializable

/**
 *  在支付时下单的动作。
 */
interface ICreateOrderComponent : Serializable {

    fun onCreateOrder(headers: Map<String, String>, payData: PayData, callback: ICallback)

    interface ICallback {
        fun onSuccess(headers: Map<String, String>, entity: CreateOrderEntity)

        fun onError(headers: Map<String, String>, t: Throwable)
    }

}
