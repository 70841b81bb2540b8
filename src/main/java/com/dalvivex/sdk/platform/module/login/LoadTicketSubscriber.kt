/*
 * Handles the response of the plain ticket request. call0 runs the age check with a processor
 * bound to this subscriber and the request's payload. On error, after the base handling and trace,
 * an APIException tears down the presenter's age-gate dialog state. For an
 * AutoLoginNoticePresenter, the loading UI is also replaced by the account-list login UI.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import okhttp3.Headers

// 加载ticket请求的处理
class `FlexibleLoginPresenter$loadTicket$subscription$1`(private val presenter: FlexibleLoginPresenter<*, *>, private val payload: String) :
    AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
    override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, t, headers)
        } else {
            // The response t is given both to the check and to the processor, so the processor can
            // resume with it later.
            AgeValidator.ageCheckTicket(
                headers, t, `FlexibleLoginPresenter$loadTicket$subscription$1$call0$1`(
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
            MDKOSTracker.traceAgeGate(2, 13)
            // Only an APIException clears the dialog. The dialog is dismissed if present, and both
            // the presenter reference and LoginManager's isShowAgeGateDialog flag are reset so
            // they agree that no dialog is showing.
            if (t is APIException) {
                presenter.ageGateDialog?.dismiss()
                presenter.ageGateDialog = null
                LoginManager.getInstance().isShowAgeGateDialog = false
            }
            // This check is independent of the error type. Loading is closed before the
            // account-list login UI is shown, so the two do not overlap.
            if (presenter is AutoLoginNoticePresenter) {
                ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
