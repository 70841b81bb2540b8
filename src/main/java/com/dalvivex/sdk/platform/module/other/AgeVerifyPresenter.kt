/*
 * Drives the age gate ticket flow behind AgeVerifyActivity. loadTicket subscribes to
 * AgeVerifyModel's request and lets AgeValidator check the response headers and body. On success
 * it hands the ticket to onLoadTicketContinue, which branches on the ticket status: ask for a
 * birthday, finish the login, open the age gate web page, or fall back to a login screen with an
 * error toast. A failed request sends the user back to a login screen only for an APIException. As
 * in the other classes, each method first defers to the companion runtimeDirector when its index
 * is redirected.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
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
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers

class AgeVerifyPresenter : BaseMvpPresenter<AgeVerifyActivity, AgeVerifyModel> {
    public constructor(
        activity: AgeVerifyActivity
    ) : super(
        activity,
        AgeVerifyModel()
    ) {
    }

    fun loadTicket(payload: String) {
        val runtimeDirector = AgeVerifyPresenter.runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                payload
            )
            return
        }
        // The subscription is added to compositeSubscription so it is held alongside the
        // presenter's other subscriptions.
        compositeSubscription.add(
            mModel.ageLoadTicket(
                payload
            ).subscribe(
                object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                    override fun call0(baseResponse: BaseResponse<AgeTicketEntity>, headers: Headers) {
                        // Response headers and body go to AgeValidator first; onLoadTicketContinue
                        // runs only when AgeValidator calls continueLoginTicketProcess.
                        AgeValidator.ageCheckTicket(
                            headers,
                            baseResponse,
                            object : IAgeLoginTicketProcessor {
                                override fun continueLoginTicketProcess() {
                                    this@AgeVerifyPresenter.onLoadTicketContinue(
                                        payload,
                                        baseResponse
                                    )
                                }

                                override fun continueErrorProcess(e: Throwable) {
                                    // The call is unqualified, so Kotlin resolves onError on the
                                    // innermost enclosing object that declares one, searching the
                                    // subscriber before the presenter.
                                    onError(
                                        e
                                    )
                                }
                            }
                        )
                    }

                    public override fun handleOnError(t: Throwable) {
                        super.handleOnError(
                            t
                        )
                        MDKOSTracker.traceAgeGate(
                            2,
                            13
                        )
                        // Only an APIException leads back to a login screen; any other throwable
                        // gets just the base handling and the trace above.
                        if (t is APIException) {
                            if (AccountEntityDaoImpl().countByTypes(
                                    AccountEntity.TYPE_ACCOUNT,
                                    AccountEntity.TYPE_GUEST
                                ) > 0
                            ) {
                                ReplaceableUIManager.getInterfaceEvent(
                                    "Login.OverseaAccountListLogin"
                                ).showUI()
                            } else {
                                ReplaceableUIManager.getInterfaceEvent(
                                    "Login.OverseaAccountLogin"
                                ).showUI()
                            }
                        }
                    }
                }
            )
        )
    }

    private fun onLoadTicketContinue(payload: String, t: BaseResponse<AgeTicketEntity>) {
        val runtimeDirector = AgeVerifyPresenter.runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                payload,
                t
            )
            return
        }
        // The cast is to a non-null type, so a response with null data throws here instead of
        // reaching the branches.
        val ageTicketEntity = t.data as AgeTicketEntity
        // The ticket id is stored on LoginTrackerHelper first so that every trace below can attach
        // it, including those on the error paths.
        LoginTrackerHelper.ageTicketId = ageTicketEntity.ticketId
        // A null status becomes -1 and is then compared against the states below like any other
        // code.
        val num = ageTicketEntity.status ?: -1
        if (num != AgeConstant.State.BIRTHDAY_REQUIRED) {
            if (num != AgeConstant.State.BIRTHDAY_ALLOWED) {
                // Any status outside the six listed states shows a generic error toast and returns
                // to a login screen. That screen is picked by the same account-or-guest count the
                // activity uses.
                if (num != AgeConstant.State.PARENT_REQUIRED && num != AgeConstant.State.PARENT_PENDING && num != AgeConstant.State.REGISTER_WITH_EMAIL && num != AgeConstant.State.REGISTER_NOT_ALLOWED) {
                    ReplaceableUIManager.showToast(
                        OSTools.getString(
                            "network_json_error"
                        ),
                        "negative"
                    )
                    if (AccountEntityDaoImpl().countByTypes(
                            AccountEntity.TYPE_ACCOUNT,
                            AccountEntity.TYPE_GUEST
                        ) > 0
                    ) {
                        ReplaceableUIManager.getInterfaceEvent(
                            "Login.OverseaAccountListLogin"
                        ).showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent(
                            "Login.OverseaAccountLogin"
                        ).showUI()
                    }
                    MDKOSTracker.traceAgeGate(
                        2,
                        13,
                        LoginTrackerHelper.ageTicketId
                    )
                    return
                }
                // The parent and registration states all send the user to the age gate web page,
                // then notify AgeGateLifecycleManager that the gate is blocked.
                openUrl(
                    payload
                )
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(
                    2,
                    12,
                    LoginTrackerHelper.ageTicketId
                )
                return
            }
            // BIRTHDAY_ALLOWED completes login with the temporary account held in SdkConfig,
            // passing along the plain account login UI and activity names.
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
            MDKOSTracker.traceAgeGate(
                2,
                11,
                LoginTrackerHelper.ageTicketId
            )
            return
        }
        // BIRTHDAY_REQUIRED needs a ticket id for the date picker. The picker's back target comes
        // from getAccountListCountExcludeThirdParty, unlike the account-or-guest count used
        // elsewhere in this flow: a count of 2 selects SelectUiActivity, and a count of 0 selects
        // AccountLoginActivity.
        if (ageTicketEntity.ticketId != null) {
            MDKOSRouter.goToAgeGateDatePicker(
                if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                    "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                } else {
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                },
                payload,
                ageTicketEntity.ticketId!!
            )
            return
        }
        // Reached when BIRTHDAY_REQUIRED arrives without a ticket id; it gives the same toast,
        // login screen and error trace as an unknown status.
        ReplaceableUIManager.showToast(
            OSTools.getString(
                "network_json_error"
            ),
            "negative"
        )
        if (AccountEntityDaoImpl().countByTypes(
                AccountEntity.TYPE_ACCOUNT,
                AccountEntity.TYPE_GUEST
            ) > 0
        ) {
            ReplaceableUIManager.getInterfaceEvent(
                "Login.OverseaAccountListLogin"
            ).showUI()
        } else {
            ReplaceableUIManager.getInterfaceEvent(
                "Login.OverseaAccountLogin"
            ).showUI()
        }
        MDKOSTracker.traceAgeGate(
            2,
            13,
            LoginTrackerHelper.ageTicketId
        )
    }

    private fun openUrl(payload: String) {
        val runtimeDirector = AgeVerifyPresenter.runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                payload
            )
            return
        }
        // MDKOverSeaDomain derives the web page URL from the payload, so the page opened depends
        // on the same payload the ticket request used.
        LoginManager.getInstance().showWeb(
            MDKOverSeaDomain.getAgeGateUrl(
                payload
            ),
            ""
        )
    }

    companion object {
        // Hotfix dispatcher; when set, redirected methods are handled by it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
