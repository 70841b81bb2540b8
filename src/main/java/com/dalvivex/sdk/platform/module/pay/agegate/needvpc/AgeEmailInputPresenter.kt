/*
 * Sends the confirmed parent email through AgeEmailInputModel and turns the server's answer into
 * the next screen. A successful response goes to PaymentAgeValidator.ageCheckTicket, which either
 * continues to the email-resend screen or sends an error back into the subscriber's onError. The
 * subscription is added to compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGatePaymentProgressSubscribe
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentTicketProcess
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.router.MDKOSRouter
import okhttp3.Headers

class AgeEmailInputPresenter(activity: AgeEmailInputActivity) :
    BaseMvpPresenter<AgeEmailInputActivity, AgeEmailInputModel>(activity, AgeEmailInputModel()) {
    fun ageUpdateTicket(ticketId: String, parentEmail: String?, payload: String) {
        val subscription = mModel.ageUpdateTicket(ticketId, parentEmail)
            .subscribe(object :
                AgeGatePaymentProgressSubscribe<AgeTicketEntity>() {
                // On success, the choice between continuing and failing is left to
                // PaymentAgeValidator.ageCheckTicket through the callback object below.
                override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
                    PaymentAgeValidator.ageCheckTicket(
                        headers,
                        t, object : IAgePaymentTicketProcess {
                            override fun continuePaymentTicketProcess() {
                                onUpdateTicketContinue(t, headers, ticketId, payload)
                            }

                            override fun continueErrorProcess(e: Throwable) {
                                onError(e)
                            }

                        })
                }

                override fun handleOnError(t: Throwable) {
                    // Base error handling runs first. The flow is then closed only for API errors
                    // other than the invalid-email code, so other throwables keep this screen open
                    // for another try.
                    super.handleOnError(t)
                    if (t is APIException && t.code != PaymentAgeValidator.INVALID_AGE_GATE_EMAIL) // -4205 leaves the age-gate flow open
                    {
                        this@AgeEmailInputPresenter.mActivity.sdkActivity.finish()
                        PaymentAgeValidator.endAgeGateFlow()
                    }
                }
            })
        compositeSubscription.add(subscription)
    }

    private fun onUpdateTicketContinue(t: BaseResponse<AgeTicketEntity>, headers: Headers, ticketId: String, payload: String) {
        // Data is asserted non-null. The resend screen gets the server's parent email and
        // cool-down, which default to an empty string and 0, and then the host activity is
        // finished.
        val ageEntity = t.data!!
        MDKOSRouter.goToAgeGateVPCEmailResend(ticketId, ageEntity.parentEmail ?: "", ageEntity.coolDown ?: 0, payload)
        mActivity.sdkActivity.finish()
    }
}
