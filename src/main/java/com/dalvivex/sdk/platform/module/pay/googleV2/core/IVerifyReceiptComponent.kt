/*
 * A serializable step that checks a Google payment receipt from a parameter map, reporting a
 * PayVerifyEntity or an error to ICallback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.dalvivex.sdk.platform.entity.PayVerifyEntity

import java.io.Serializable

/**
 *  google 支付凭证校验。
 */
interface IVerifyReceiptComponent : Serializable {

    fun onVerifyReceipt(verifyParams: Map<String, Any?>, callback: ICallback)

    interface ICallback {
        fun onSuccess(entity: PayVerifyEntity)

        fun onError(t: Throwable)
    }

}
