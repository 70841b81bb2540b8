/*
 * Resumes the ticket request made during third-party registration after
 * AgeValidator.ageCheckTicket has decided. Success passes the stored payload and response to the
 * presenter's onLoadTicketAtThirdRegContinue; an error goes to the originating subscriber's
 * onError. m__m can redirect either callback by index 0 or 1.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor

/**
 * Holds one request's state, captured in call0, until the age check calls back.
 */
class `FlexibleLoginPresenter$loadTicketAtThirdReg$subscription$1$call0$1`(
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val payload: String,
    private val baseResponse: BaseResponse<*>,
    private val subscriber: `FlexibleLoginPresenter$loadTicketAtThirdReg$subscription$1`
) : IAgeLoginTicketProcessor {
    override fun continueLoginTicketProcess() {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY)
        } else {
            presenter.onLoadTicketAtThirdRegContinue(payload, baseResponse)
        }
    }

    override fun continueErrorProcess(e: Throwable) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, e)
        } else {
            // The failure then follows the subscriber's own error handling and trace.
            subscriber.onError(e)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
