/*
 * Drives the age check after the user enters a birthday: ageUpdateTicket sends the ticket through
 * AgeInputModel, and the subscriber hands the response and its headers to
 * AgeValidator.ageCheckTicket. Only when the validator calls continueLoginTicketProcess does
 * onUpdateTicketContinue read the returned status and open the age web page, finish login, or
 * return to a login screen. Request failures that are APIException also return to a login screen,
 * choosing the account list when stored account or guest entries exist. Each step records a
 * traceAgeGate event with the ticket id held in LoginTrackerHelper.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import okhttp3.Headers

open class AgeInputPresenter(activity: AgeInputActivity) :
    BaseMvpPresenter<AgeInputActivity, AgeInputModel>(activity, AgeInputModel()) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 防沉迷更新票据
     * @param ticketId 票据ID
     * @param birthday 生日
     * @param payload 用于生成年龄验证页面地址
     */
    open fun ageUpdateTicket(
        ticketId: String?,
        birthday: String?,
        payload: String,
        isThirdReg: Boolean,
        backToLogin: () -> Unit
    ) {
        val rd = m__m
        // When the director reports index 0 as redirected, it receives every argument, backToLogin
        // included, and the method returns without sending a request.
        if (rd != null && rd.isRedirect(0)) {
            rd.invocationDispatch(0, this, ticketId, birthday, payload, isThirdReg, backToLogin)
            return
        }
        val subscription = mModel.ageUpdateTicket(ticketId, birthday).subscribe(
            object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
                    AgeValidator.ageCheckTicket(headers, t,
                        object : IAgeLoginTicketProcessor {
                            override fun continueLoginTicketProcess() {
                                // The captured payload and isThirdReg are passed on unchanged, so
                                // the status branch can build the web page and pick the
                                // registration path.
                                onUpdateTicketContinue(t, headers, payload, isThirdReg)
                            }

                            override fun continueErrorProcess(throwable: Throwable) {
                                onError(throwable)
                            }
                        })
                }

                override fun handleOnError(throwable: Throwable) {
                    // The base handler runs first; the screen change below happens only for
                    // APIException, so other throwables stop after tracing.
                    super.handleOnError(throwable)
                    MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
                    if (throwable is APIException) {
                        // One stored account or guest entry gives a count of 1, which shows the
                        // account list; a count of zero shows the plain account login.
                        if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) > 0L) {
                            ReplaceableUIManager
                                .getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                        } else {
                            ReplaceableUIManager
                                .getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                        }
                    }
                }
            })
        // The subscription is kept in compositeSubscription, the presenter's shared set, rather
        // than dropped.
        compositeSubscription.add(subscription)
    }

    fun onUpdateTicketContinue(
        t: BaseResponse<AgeTicketEntity>,
        headers: Headers,
        payload: String,
        isThirdReg: Boolean
    ) {
        val rd = m__m
        if (rd != null && rd.isRedirect(1)) { // AgeInputPresenter::onUpdateTicketContinue(BaseResponse,Headers,String,boolean)
            rd.invocationDispatch(1, this, t, headers, payload, isThirdReg) // AgeInputPresenter::onUpdateTicketContinue(BaseResponse,Headers,String,boolean)
            return
        } // AgeInputPresenter::onUpdateTicketContinue(BaseResponse,Headers,String,boolean)
        // Requires t.data to be an AgeTicketEntity; a null value fails this cast.
        val result = t.data as AgeTicketEntity
        when (result.status) {
            // Parent-related and registration-blocked statuses take the same steps: show the web
            // page built from payload, mark the age gate blocked, and trace event 12.
            AgeConstant.State.PARENT_PENDING -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            }
            AgeConstant.State.PARENT_REQUIRED, AgeConstant.State.REGISTER_WITH_EMAIL, AgeConstant.State.REGISTER_NOT_ALLOWED -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            }
            AgeConstant.State.BIRTHDAY_ALLOWED -> {
                // A third-party registration only shows a success toast and returns to account
                // login; otherwise login is completed with the temporary account saved in
                // SdkConfig.
                if (isThirdReg) {
                    ReplaceableUIManager.showToast(
                        OSTools.getString("thirdparty_register_success")
                    )
                    ReplaceableUIManager
                        .getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                } else {
                    LoginManager.getInstance().afterLogin(
                        false,
                        false,
                        false,
                        true,
                        SdkConfig.getInstance().tempAccountEntity,
                        null,
                        "Login.OverseaAccountLogin",
                        "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                    )
                }
                MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            }
            else -> {
                // Any other status, BIRTHDAY_REQUIRED included, shows the network_json_error toast
                // and goes back to a login screen chosen the same way as in handleOnError.
                ReplaceableUIManager.showToast(
                    OSTools.getString("network_json_error"),
                    "negative")
                if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) > 0L) {
                    ReplaceableUIManager
                        .getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager
                        .getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
            }
        }
    }

    private fun openUrl(payload: String) {
        val rd = m__m
        if (rd != null && rd.isRedirect(2)) {
            rd.invocationDispatch(2, this, payload)
            return
        }
        // The page address is derived from payload by MDKOverSeaDomain.getAgeGateUrl and opened
        // through LoginManager's web view.
        val ageUrl = MDKOverSeaDomain.getAgeGateUrl(payload)
        LoginManager.getInstance().showWeb(ageUrl, "")
    }

}
