/*
 * A serializable step that sends a first-payment request from a parameter map, reporting a
 * FirstPaymentEntity or an error to ICallback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.dalvivex.sdk.platform.entity.FirstPaymentEntity

import java.io.Serializable

/**
 * 首充相关请求。
 */
interface IFirstPaymentComponent : Serializable {

    fun onFirstPayment(firstPaymentParams: Map<String, Any?>, callback: ICallback)

    interface ICallback {
        fun onSuccess(entity: FirstPaymentEntity)

        fun onError(t: Throwable)
    }
}
