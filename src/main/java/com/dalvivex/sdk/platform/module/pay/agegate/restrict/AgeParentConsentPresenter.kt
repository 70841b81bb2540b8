/*
 * Sends the parent-consent request and routes its outcome back to the activity. A successful
 * response and its headers go to PaymentAgeValidator.ageCheckTicket. That call then either
 * continues, which starts the COOL_DOWN countdown on the screen, or reports an error to this
 * subscriber's onError. The request is held in compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.restrict

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentTicketProcess
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator

import okhttp3.Headers

/**
 * 年龄门控-家长同意 界面逻辑
 */
class AgeParentConsentPresenter(activity: AgeParentConsentActivity) :
    BaseMvpPresenter<AgeParentConsentActivity, AgeParentConsentModel>(
        activity, AgeParentConsentModel()
    ) {

    /**
     * 默认冷却时间
     */
    @JvmField
    val COOL_DOWN = 60

    /**
     * 请求发送邮件给家长。
     *
     * @param ticketId 请求参数
     */
    fun requestParentConsent(ticketId: String) {
        compositeSubscription.add(
            mModel.ageRequestParentConsent(ticketId)
                .subscribe(object : AgeGateLoginProgressSubscriber<Any?>() {
                    override fun call0(response: BaseResponse<Any?>, headers: Headers) {
                        PaymentAgeValidator.ageCheckTicket(
                            headers,
                            response,
                            object : IAgePaymentTicketProcess {
                                // On a valid ticket the countdown restarts at 60, whatever the
                                // initial cool-down from the intent was.
                                override fun continuePaymentTicketProcess() {
                                    // 继续流程,以及用户提示信息
                                    mActivity.startTiming(COOL_DOWN)
                                }

                                // A failed ticket check goes into the same error path as a failed
                                // request.
                                override fun continueErrorProcess(e: Throwable) {
                                    // 结束流程
                                    onError(e)
                                }
                            })
                    }

                    override fun handleOnError(t: Throwable) {
                        // The base handling runs first for every error, and only then is the exit
                        // decided.
                        super.handleOnError(t)
                        // Non-API errors and the PARENT_EMAIL_RESEND_TOO_MANY code leave the
                        // screen open, while any other APIException closes it.
                        if (t is APIException && t.code != PaymentAgeValidator.PARENT_EMAIL_RESEND_TOO_MANY) {
                            // Finishes the host activity through the activity's sdkActivity, then
                            // ends the flow, as the close button does.
                            mActivity.sdkActivity.finish()
                            // 结束流程回调
                            PaymentAgeValidator.endAgeGateFlow()
                        }
                    }
                })
        )
    }
}
