/*
 * Declares the four outcomes a payment response can lead to under the age gate, which
 * PaymentAgeValidator.ageCheck selects by result code.
 */
package com.dalvivex.sdk.platform.module.pay.agegate

import com.landaRen.support.http.APIException

interface IAgePaymentProcessor {
    /**
     * 进行支付
     *
     */
    fun continuePaymentProcess()

    /**
     * 进行家长验证
     *
     */
    fun continueAgeGateNeedVPC(e: APIException, payload: String)

    /**
     *
     * 进行限制等处理
     */
    fun continueAgeGateRestrict(e: APIException, payload: String)

    fun continueErrorProcess(e: APIException)
}
