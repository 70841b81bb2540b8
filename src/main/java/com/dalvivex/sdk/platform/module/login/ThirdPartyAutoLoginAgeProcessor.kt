/*
 * Turns the outcome of AgeValidator.ageCheck for the automatic third-party login into a presenter
 * step. The possible steps are continuing the login, showing the age-gate dialog, showing the
 * pending dialog, reporting an error or handling a required registration. The processor carries
 * everything the presenter needs to resume: type, trackType, token, response and account. Each
 * callback can be redirected through m__m by its index, 0 to 4.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class `FlexibleLoginPresenter$thirdPartyLogin$subscriber$2$call0$1`(
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val type: Int,
    private val trackType: Int,
    private val token: String,
    private val baseResponse: BaseResponse<*>,
    private val subscriber: ThirdPartyAutoLoginSubscriber,
    private val account: AccountEntity
) : IAgeLoginProcessor {
    /**
     * ageEntity may be null and is forwarded unchanged.
     */
    override fun continueLoginProcess(ageEntity: AgeEntity?) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, ageEntity)
        } else {
            presenter.onThirdPartyAutoLoginContinue(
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
            // Errors go to ThirdPartyAutoLoginSubscriber.onError, so they follow that subscriber's
            // failure path.
            subscriber.onError(e)
        }
    }

    override fun continueShowAgeGateDialog(payload: String, time: String) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, payload, time)
        } else {
            // The request state is handed to the presenter before the dialog appears. Only this
            // path also passes account.
            presenter.onThirdPartyAutoLoginBeforeAgeGate(
                type,
                trackType,
                token,
                baseResponse,
                account
            )
            presenter.showAgeGateDialog(payload, time)
        }
    }

    override fun continueShowMaPendingDialog() {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, *ArrayHelper.EMPTY)
        } else {
            // This path is tracked with fixed arguments, not with trackType.
            MDKOSTracker.trackLogin(1, 4)
            presenter.showMaPendingDialog()
        }
    }

    override fun continueThirdPartyRegister(payload: String) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, payload)
        } else {
            // Unlike the manual login processor, no ticket is loaded here. The attempt is tracked
            // and a localized message from MultiLangManager is toasted.
            MDKOSTracker.trackAutoLogin(trackType, trackType, 4)
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
