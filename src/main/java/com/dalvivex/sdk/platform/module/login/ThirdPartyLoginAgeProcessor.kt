/*
 * Turns the outcome of AgeValidator.ageCheck for the manual third-party login into a presenter
 * step: continue, show the age-gate dialog, show the pending dialog, report an error or start
 * registration. It holds the request's type, trackType, token and response until the check calls
 * back. Each callback can be redirected through m__m by its index, 0 to 4.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class `FlexibleLoginPresenter$thirdPartyLogin$subscriber$1$call0$1`(
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val type: Int,
    private val trackType: Int,
    private val token: String,
    private val baseResponse: BaseResponse<*>,
    private val subscriber: `FlexibleLoginPresenter$thirdPartyLogin$subscriber$1`
) : IAgeLoginProcessor {
    override fun continueLoginProcess(ageEntity: AgeEntity?) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, ageEntity)
        } else {
            // ageEntity is passed through as given, including null.
            presenter.onThirdPartyLoginContinue(
                type,
                trackType,
                token,
                baseResponse,
                ageEntity
            )
        }
    }

    override fun continueErrorProcess(e: Throwable) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, e)
        } else {
            // The error goes back to the manual login subscriber, whose handleOnError tracks the
            // failure with trackType.
            subscriber.onError(e)
        }
    }

    override fun continueShowAgeGateDialog(payload: String, time: String) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, payload, time)
        } else {
            // The presenter gets the request state first, then the dialog is shown; no account is
            // passed on this path.
            presenter.onThirdPartyLoginBeforeAgeGate(
                type,
                trackType,
                token,
                baseResponse
            )
            presenter.showAgeGateDialog(payload, time)
        }
    }

    override fun continueShowMaPendingDialog() {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, *ArrayHelper.EMPTY)
        } else {
            MDKOSTracker.trackLogin(1, 4)
            presenter.showMaPendingDialog()
        }
    }

    override fun continueThirdPartyRegister(payload: String) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, payload)
        } else {
            // Registration continues with a new ticket request, whose subscriber runs its own
            // ageCheckTicket. The login is tracked once that request has been started.
            presenter.loadTicketAtThirdReg(payload)
            MDKOSTracker.trackLogin(trackType, 4)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
