/*
 * Handles the response of the ticket request issued during third-party registration. call0 passes
 * headers and response to AgeValidator.ageCheckTicket, together with a new processor bound to this
 * subscriber. handleOnError runs the base error handling and then records an age-gate trace.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import okhttp3.Headers

class `FlexibleLoginPresenter$loadTicketAtThirdReg$subscription$1`(private val presenter: FlexibleLoginPresenter<*, *>, private val payload: String) :
    AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
    override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, t, headers)
        } else {
            // Passing this as the processor's subscriber sends any error from the age check to
            // this instance's onError.
            AgeValidator.ageCheckTicket(
                headers, t, `FlexibleLoginPresenter$loadTicketAtThirdReg$subscription$1$call0$1`(
                    presenter, payload, t, this
                )
            )
        }
    }

    override fun handleOnError(t: Throwable?) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, t)
        } else {
            super.handleOnError(t)
            // Recorded after super.handleOnError, so it is written only if the base handling
            // returns normally.
            MDKOSTracker.traceAgeGate(2, 13)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
