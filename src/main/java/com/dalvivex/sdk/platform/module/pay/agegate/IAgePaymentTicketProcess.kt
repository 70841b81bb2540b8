/*
 * Receives the two outcomes PaymentAgeValidator.ageCheckTicket picks for a purchase response.
 */
package com.dalvivex.sdk.platform.module.pay.agegate

interface IAgePaymentTicketProcess {
    /**
     * 购买接口返回了其他错误码的处理
     */
    fun continueErrorProcess(e: Throwable)
    /**
     * 购买接口返回ok的处理
     */
    fun continuePaymentTicketProcess()
}
