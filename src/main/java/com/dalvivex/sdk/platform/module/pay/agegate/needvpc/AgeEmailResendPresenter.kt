/*
 * Drives the resend request for AgeEmailResendActivity. It subscribes to AgeEmailResendModel's
 * observable with an AgeGateLoginProgressSubscriber. Successful responses and their headers are
 * handed to PaymentAgeValidator.ageCheckTicket. When the check passes, the activity restarts its
 * countdown with COOL_DOWN. When it fails, the error re-enters this subscriber's onError. In error
 * handling, the base handling runs first. Then any APIException except
 * PARENT_EMAIL_RESEND_TOO_MANY closes the screen and ends the age-gate flow. The subscription is
 * stored in compositeSubscription from the base presenter.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.agegate.IAgePaymentTicketProcess
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import okhttp3.Headers

@Suppress("UNCHECKED_CAST")
class AgeEmailResendPresenter(activity: AgeEmailResendActivity) :
    BaseMvpPresenter<AgeEmailResendActivity,
            AgeEmailResendModel>(activity, AgeEmailResendModel()) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Fixed cool-down sent to startTiming after every accepted resend, for example
     * startTiming(60), regardless of the cool-down in the activity's intent.
     */
    private val COOL_DOWN = 60

    /**
     * email resend
     */
    fun ageEmailResend(ticketId: String) {

        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, ticketId)
            return
        }

        val subscription = mModel.ageResendEmail(ticketId)!!.subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {

            // ageCheckTicket decides from the headers and body which of the two callbacks below
            // runs.
            override fun call0(baseResponse: BaseResponse<AgeTicketEntity>, headers: Headers) {

                if (m__m != null && m__m!!.isRedirect(0)) {
                    m__m!!.invocationDispatch(0, this, baseResponse, headers)
                    return
                }

                // judge if payment age gate has passed.
                PaymentAgeValidator.ageCheckTicket(
                    headers,
                    baseResponse,
                    object : IAgePaymentTicketProcess {
                        override fun continuePaymentTicketProcess() {

                            if (m__m != null && m__m!!.isRedirect(0)) {
                                m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                                return
                            }

                            (mActivity as AgeEmailResendActivity).startTiming(COOL_DOWN)
                        }

                        override fun continueErrorProcess(e: Throwable) {

                            if (m__m != null && m__m!!.isRedirect(1)) {
                                m__m!!.invocationDispatch(1, this, e)
                                return
                            }

                            // Sends a failed ticket check through the same onError path as request
                            // failures, so it reaches the close-or-stay decision below.
                            onError(e)
                        }
                    })
            }

            override fun handleOnError(e: Throwable?) {

                if (m__m != null && m__m!!.isRedirect(1)) {
                    m__m!!.invocationDispatch(1, this, e)
                    return
                }

                super.handleOnError(e)

                // A null error or one that is not an APIException keeps the screen open. So does
                // the too-many-resends code, which leaves the user on the screen to wait. Any
                // other API error code finishes the activity and ends the flow.
                if (e is APIException && e.code != PaymentAgeValidator.PARENT_EMAIL_RESEND_TOO_MANY) {
                    (mActivity as AgeEmailResendActivity).sdkActivity.finish()
                    PaymentAgeValidator.endAgeGateFlow()
                }
            }
        })
        // Added to compositeSubscription so the base presenter holds the request subscription.
        compositeSubscription.add(subscription)
    }
}
