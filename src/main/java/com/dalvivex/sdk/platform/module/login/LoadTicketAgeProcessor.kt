/*
 * Resumes the ticket-loading flow once AgeValidator.ageCheckTicket has decided. A successful check
 * hands the captured payload and response back to the presenter; an error goes back to the
 * subscriber that created this processor. m__m can redirect either callback by index 0 or 1.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor

/**
 * Built inside call0 of the ticket subscriber, so these fields hold that same request's state
 * until the age check calls back.
 */
class `FlexibleLoginPresenter$loadTicket$subscription$1$call0$1`(
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val payload: String,
    private val response: BaseResponse<*>,
    private val subscriber: `FlexibleLoginPresenter$loadTicket$subscription$1`
) : IAgeLoginTicketProcessor {
    override fun continueLoginTicketProcess() {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY)
        } else {
            presenter.onLoadTicketContinue(payload, response)
        }
    }

    override fun continueErrorProcess(e: Throwable) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, e)
        } else {
            // Routing the error to the creating subscriber makes it take that subscriber's normal
            // failure path.
            subscriber.onError(e)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
