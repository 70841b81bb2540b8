/*
 * Runs the passport login flows that start from an account picked in a list or from a third-party
 * token, plus the age-gate ticket step that both can lead to. selectUIVerifyLogin either signs in
 * a guest through the guest login request or asks the passport platform to verify the chosen
 * account. thirdPartyLogin trades a token for a session. Each then branches on the sealed action
 * the platform returns. Success branches pass the current AccountManager account to
 * PassportLoginManager.afterLogin, while age-verify branches go into loadTicket together with the
 * platform's pending callback, so the paused login can be resumed. Progress dialogs, when shown,
 * are hidden as the first step of each platform callback.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.os.Handler
import android.os.Looper

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.landaren.combo.language.MultiLangManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

import rx.subscriptions.CompositeSubscription

/**
 * Has no fields of its own. State shared between calls lives in AccountManager, SdkConfig,
 * LoginTrackerHelper and PassportAgeInputPresenter, which these methods write to.
 */
object PassportLoginHelper {
    /**
     * Logs in with an account taken from the stored list. closePage is called only when guest
     * login succeeds and when the platform reports the token invalid; from this method's side,
     * every other outcome leaves the page open. interfaceId is passed on to afterLogin and to the
     * age-gate UI handling.
     */
    fun selectUIVerifyLogin(
        accountEntity: AccountEntity?,
        guestLoginModel: ApiContract.GuestLogin,
        compositeSubscription: CompositeSubscription,
        interfaceId: String,
        closePage: () -> Unit,
    ) {
        // A missing account is only logged; no UI is shown and closePage is not called.
        if (accountEntity == null) {
            PassportLogUtil.e("selectUi accountEntity is null", tag = "passport/login/verify/selectUI")
            return
        }
        // The country is added to the tracking parameters before the branch, so both the guest
        // path and the verified path carry it.
        LoginTrackerHelper.addCountryCommonParam(accountEntity.country)

        // 游客登录
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            // The client type and device id are the request fields. The game version goes
            // separately into the sign map that completeSign receives, and toMutableMap passes a
            // mutable copy of the request map.
            val requestParams: HashMap<String, Any?> = hashMapOf(
                "client" to SDKInfo.getClientType(),
                "device" to SdkConfig.getInstance().getGameConfig().deviceId
            )
            val signParams = mutableMapOf<String, Any?>(
                "g_version" to SDKInfo.getCallerInfo().gameVersion
            )
            // The request is added to the caller's CompositeSubscription, so unsubscribing that
            // set also cancels this request.
            compositeSubscription.add(
                guestLoginModel.guestLogin(HttpCompleteUtils.completeSign(requestParams.toMutableMap(), signParams))
                    .subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                        override fun call(guestLoginEntity: GuestLoginEntity) {
                            // The page is closed first and the guest is saved before loginResult
                            // runs, so the stored guest account is already in place when the
                            // result is reported.
                            closePage()
                            val guestAccount = guestLoginEntity.obtainGuest()
                            // with(AccountManager) is needed because toGuestAccountEntity is an
                            // extension declared as a member of AccountManager, so it can only be
                            // called inside that scope.
                            AccountManager.saveGuestAccount(with(AccountManager) { guestAccount.toGuestAccountEntity() })
                            PassportLogUtil.i("login success. source: guest select", tag = "passport/login/guest")
                            LoginManager.getInstance().loginResult(
                                guestAccount.uid,
                                guestAccount.token, true, guestAccount.country
                            )
                        }

                        override fun handleOnError(e: Throwable) {
                            PassportLogUtil.e(
                                "guest selectUi login error: ${e.message}",
                                tag = "passport/login/guest",
                            )
                            // On failure the current account is cleared, but no fallback UI is
                            // opened, so the page stays as it was.
                            AccountManager.clearCurrentAccount(false)
                        }
                    })
            )
            return
        }
        // Non-guest accounts need the passport platform. Without it, the method opens the account
        // login UI instead of verifying.
        val passportPlatform = PassportOSHelper.passportPlatform()
        if (passportPlatform == null) {
            PassportLogUtil.e("selectUi passportPlatform is null", tag = "passport/login/verify/selectUI")
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            return
        }
        // The progress dialog is hidden at the top of the callback, before the when, so every
        // outcome dismisses it.
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading()
        passportPlatform.accountListSignInVerify(accountEntity.uid) { verifyTokenAction ->
            progressHelper.hideProgressWithLoading()
            when (verifyTokenAction) {
                is VerifyTokenAction.Success -> {
                    // afterLogin receives the account that AccountManager now reports as current,
                    // not the list entry that was passed in.
                    MDKOSTracker.trackAccountList(5, accountEntity.uid)
                    PassportLoginManager.afterLogin(
                        AccountManager.getCurrentAccountEntity(), interfaceId, "selectUi", loginType = 2
                    )
                }
                is VerifyTokenAction.TokenInvalid -> {
                    // An invalid token sends the user back to full account login: a negative
                    // toast, closePage, then the account login UI.
                    PassportLogUtil.e("selectUi accountListSignInVerify, token invalid", tag = "passport/login/verify/selectUI")
                    MDKOSTracker.trackAccountList(6, accountEntity.uid)
                    ReplaceableUIManager.showToast(OSTools.getString("token_invalid"), "negative")
                    closePage()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                is VerifyTokenAction.Failure -> {
                    // A general failure keeps the page open and shows a toast only when
                    // ErrorCodeMapping gives a message for the exception.
                    PassportLogUtil.e("selectUi accountListSignInVerify onFailure. ${verifyTokenAction.exception.code} ${verifyTokenAction.exception.message}", tag = "passport/login/verify/selectUI")
                    MDKOSTracker.trackAccountList(6, accountEntity.uid)
                    ErrorCodeMapping.exceptionToToastMessage(verifyTokenAction.exception)?.let {
                        ReplaceableUIManager.showToast(it)
                    }
                }
                is VerifyTokenAction.NeedVietnamRealName -> {
                    PassportLogUtil.i("selectUi accountListSignInVerify needVietnamRealName", tag = "passport/login/verify/selectUI")
                    // The first lambda reports Failure to the platform's pending callback and
                    // tracks the failure. The second reports Success, which lets the platform
                    // continue the paused verification.
                    PassportLoginManager.vietnamRealName(verifyTokenAction.realNameActionTicket, {
                        verifyTokenAction.callback.invoke(VietnamRealNameAction.Failure)
                        MDKOSTracker.trackAccountList(6, accountEntity.uid)
                    }, {
                        verifyTokenAction.callback.invoke(VietnamRealNameAction.Success)
                    })
                }
                is VerifyTokenAction.NeedAgeVerify -> {
                    MDKOSTracker.traceAgeGate(2, 1)
                    // Confirming the dialog loads the age ticket and hands the platform's callback
                    // to loadTicket, so the ticket outcome resumes the verification. The list
                    // account is passed along so a birthday-required result can store it.
                    // Dismissing the dialog only tracks the failure.
                    PassportDialogHelper.showAgeVerifyDialog(verifyTokenAction.ageGateTime , {
                        loadTicket(
                            verifyTokenAction.ageGatePayload,
                            { MDKOSTracker.trackAccountList(6, accountEntity.uid) },
                            verifyTokenAction.callback,
                            interfaceId,
                            accountEntity
                        )
                    }, {
                        MDKOSTracker.trackAccountList(6, accountEntity.uid)
                    })
                }
                is VerifyTokenAction.NeedAgeVerifyBan -> {
                    // The account is marked as age-gate blocked before the dialog opens. Closing
                    // the dialog hands the UI to handleNeedAgeVerifyBanUI.
                    AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                    PassportDialogHelper.showMaPendingDialog {
                        MDKOSTracker.trackAccountList(6, accountEntity.uid)
                        AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    }
                }
            }
        }
    }

    /**
     * Exchanges a third-party token for a passport session. When autoLogin is set, no progress
     * dialog is shown and failure branches fall back to the account login UI. trackType is used
     * for every tracker event and is passed to afterLogin. account is read only by the age-gate
     * branches. onComplete runs once per call, including a call made again by the bind-third
     * retry.
     */
    fun thirdPartyLogin(
        type: Int, token: String,
        autoLogin: Boolean, interfaceId: String,
        trackType: Int, account: AccountEntity? = null,
        onComplete: () -> Unit
    ) {
        PassportLogUtil.d("thirdPartyLogin $type $autoLogin")

        // Only 4, 5 and 6 map to a LoginType; for example, type 5 becomes LoginType.FACEBOOK,
        // while type 3 gives null and the method ends below.
        val platform: LoginType? = when (type) {
            4 -> LoginType.GOOGLE
            5 -> LoginType.FACEBOOK
            6 -> LoginType.TWITTER
            else -> null
        }
        // The attempt is tracked before the type and platform are checked, so a rejected type
        // still records the start event.
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackType, trackType, 2)
        } else {
            MDKOSTracker.trackLogin(trackType, 2)
        }
        // An unsupported type only calls onComplete. Unlike the missing-platform case below, it
        // opens no fallback UI even when autoLogin is set.
        if (platform == null) {
            PassportLogUtil.e("thirdPartyLogin platform is null", tag = "passport/login/third")
            onComplete()
            return
        }
        val passportPlatform = PassportOSHelper.passportPlatform()
        if (passportPlatform == null) {
            PassportLogUtil.e("thirdPartyLogin passportPlatform is null", tag = "passport/login/third")
            if (autoLogin) {
                handleAutoLoginFailureUI(interfaceId)
            }
            onComplete()
            return
        }
        val progress = PassportProgressHelper()
        // Only a manual login shows progress; the hide call below checks the same condition, so an
        // auto login never touches the dialog.
        if (!autoLogin) {
            progress.showProgressWithLoading(OSTools.getString("login_request"))
        }
        passportPlatform.appLoginByThirdParty(token, platform) { appLoginByThirdPartyAction ->
            if (!autoLogin) {
                progress.hideProgressWithLoading()
            }
            // onComplete fires as soon as the platform responds, before the branch runs, so in
            // branches that open dialogs or web pages it comes before the user has finished with
            // them.
            onComplete()
            when (appLoginByThirdPartyAction) {
                is AppLoginByThirdPartyAction.Success -> {
                        PassportLogUtil.d("thirdPartyLogin onSuccess")
                        thirdPartyLoginTrackLoginSuccess(trackType, autoLogin)
                        // This local val shadows the account parameter inside this branch.
                        // isNewRegister from the action is forwarded to afterLogin.
                        val account = AccountManager.getCurrentAccountEntity()
                        PassportLoginManager.afterLogin(account, interfaceId, "third", appLoginByThirdPartyAction.isNewRegister, trackType)
                    }
                is AppLoginByThirdPartyAction.Failure -> {
                    // This branch, like the reactivate and ban branches, calls
                    // handleAutoLoginFailureUI whether or not autoLogin is set. The verification
                    // branches further down call it only for auto login.
                    thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                    AccountManager.clearCurrentAccount(false)
                    handleAutoLoginFailureUI(interfaceId)
                    PassportLogUtil.e("thirdPartyLogin onFailure ${appLoginByThirdPartyAction.exception.code} ${appLoginByThirdPartyAction.exception.message}", tag = "passport/login/third")
                    // The toast is posted with a delay, so it appears after the UI switch above.
                    onLoginFailureToast(appLoginByThirdPartyAction.exception)
                }
                is AppLoginByThirdPartyAction.NeedBindEmail -> {
                        // Every close counts as success, whatever the close code: success is
                        // tracked and the login completes. If there is no web helper, the safe
                        // call means this branch does nothing further.
                        PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(appLoginByThirdPartyAction.bindEmailActionTicket, false, object : IBindEmailCallback {
                            override fun onClose(code: Int) {
                                PassportLogUtil.i("thirdPartyLogin showBindEmailWeb onClose $code", tag = "passport/login/third")
                                thirdPartyLoginTrackLoginSuccess(trackType, autoLogin)
                                // afterLogin is posted to the main looper, so it runs on the main
                                // thread whatever thread delivers onClose.
                                Handler(Looper.getMainLooper()).post {
                                    PassportLoginManager.afterLogin(
                                        AccountManager.getCurrentAccountEntity(), interfaceId, "third_bind",
                                        loginType = trackType
                                    )
                                }
                            }
                        })
                    }
                is AppLoginByThirdPartyAction.NeedReactivate -> {
                        // The reactivation UI flow is registered first. Then the platform, ticket,
                        // original token and failure time are stored in PassportOSHelper, the
                        // tracker type and method are stored in LoginTrackerHelper, and finally
                        // the router opens the reactivation screen.
                        val reactiveActionTicket = appLoginByThirdPartyAction.reactiveActionTicket
                        thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        AccountManager.clearCurrentAccount(false)
                        handleAutoLoginFailureUI(interfaceId)
                        PassportLogUtil.i("thirdPartyLogin updateTicket reactivateActionTicket $reactiveActionTicket", tag = "passport/login/third")
                        UIEventCoordinator.instance.registerReactivationUIFlow()
                        PassportOSHelper.setReactivateInfo(
                            PassportOSHelper.ReactivateInfo(
                                platform, reactiveActionTicket, null, token,
                                System.currentTimeMillis()
                            )
                        )
                        LoginTrackerHelper.reactivateLoginType = LoginTrackerHelper.getTrackerType(type, false)
                        LoginTrackerHelper.reactivateLoginMethod = trackType
                        MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                    }
                is AppLoginByThirdPartyAction.NeedProtectiveBan -> {
                        val displayableMsg = appLoginByThirdPartyAction.displayableMsg
                        thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        AccountManager.clearCurrentAccount(false)
                        handleAutoLoginFailureUI(interfaceId)
                        PassportLogUtil.i("thirdPartyLogin protective ban displayableMsg: $displayableMsg", tag = "passport/login/third")
                        // The dialog's action lambda sends the user to the forgot-password flow.
                        PassportDialogHelper.showProtectiveBanDialog(
                            displayableMsg,
                            {
                                PassportLoginManager.forgotPassword()
                            }
                        )
                    }
                is AppLoginByThirdPartyAction.NeedAccountBan -> {
                    val displayableMsg = appLoginByThirdPartyAction.displayableMsg
                        thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        AccountManager.clearCurrentAccount(false)
                        handleAutoLoginFailureUI(interfaceId)
                        PassportLogUtil.i("thirdPartyLogin account ban displayableMsg: $displayableMsg", tag = "passport/login/third")
                        // The ban is tracked before the ban dialog with the server's message is
                        // shown.
                        MDKOSTracker.trackAccountBan(1)
                        PassportDialogHelper.showAccountBanDialog(displayableMsg)
                    }
                is AppLoginByThirdPartyAction.NeedBindThirdParty -> {
                        PassportLogUtil.i("thirdPartyLogin NeedBindThirdParty", tag = "passport/login/third")
                        // After a successful bind, the whole login is retried with the same type,
                        // token, flags and onComplete. account is not passed, so the retry uses
                        // its null default. A failed bind falls back to the login UI only for auto
                        // login, then tracks the failure.
                        PassportLoginManager.bindThird(appLoginByThirdPartyAction.bindThirdPartyActionTicket, {
                            thirdPartyLogin(
                                type, token,
                                autoLogin, interfaceId,
                                trackType, onComplete = onComplete
                            )
                        }, {
                            if (autoLogin) {
                                handleAutoLoginFailureUI(interfaceId)
                            }
                            thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        })
                    }
                is AppLoginByThirdPartyAction.NeedRiskVerify -> {
                        PassportLogUtil.i("thirdPartyLogin needRiskVerify", tag = "passport/login/third")
                        // The LoginType is converted into the risk-verify action type. Each lambda
                        // forwards its result to the platform's pending callback, and the failure
                        // lambda also falls back to the login UI for auto login and tracks the
                        // failure.
                        PassportLoginManager.riskyVerify(appLoginByThirdPartyAction.verifyActionTicket, platform.toRiskVerifyActionType(), {
                            appLoginByThirdPartyAction.callback.invoke(RiskyVerifyAction.Failure)
                            if (autoLogin) {
                                handleAutoLoginFailureUI(interfaceId)
                            }
                            thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        }, {
                            appLoginByThirdPartyAction.callback.invoke(RiskyVerifyAction.Success)
                        })
                    }
                is AppLoginByThirdPartyAction.NeedVietnamRealName -> {
                        PassportLogUtil.i("thirdPartyLogin needVietnamRealName", tag = "passport/login/third")
                        PassportLoginManager.vietnamRealName(appLoginByThirdPartyAction.realNameActionTicket, {
                            appLoginByThirdPartyAction.callback.invoke(VietnamRealNameAction.Failure)
                            if (autoLogin) {
                                handleAutoLoginFailureUI(interfaceId)
                            }
                            thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        }, {
                            appLoginByThirdPartyAction.callback.invoke(VietnamRealNameAction.Success)
                        })
                    }
                is AppLoginByThirdPartyAction.NeedAgeVerify -> {
                    MDKOSTracker.traceAgeGate(2, 1)
                    // Same dialog flow as the list login, but loadTicket gets the account
                    // parameter, which may be null.
                    PassportDialogHelper.showAgeVerifyDialog(appLoginByThirdPartyAction.ageGateTime, {
                        loadTicket(
                            appLoginByThirdPartyAction.ageGatePayload,
                            {
                                thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                            },
                            appLoginByThirdPartyAction.callback,
                            interfaceId,
                            account
                        )
                    }, {
                        if (autoLogin) {
                            handleAutoLoginFailureUI(interfaceId)
                        }
                        thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                    })
                }
                is AppLoginByThirdPartyAction.NeedAgeVerifyBan -> {
                    // Here closing the dialog falls back to the login UI only for auto login. The
                    // list-login branch instead calls handleNeedAgeVerifyBanUI.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    PassportDialogHelper.showMaPendingDialog {
                        if (autoLogin) {
                            handleAutoLoginFailureUI(interfaceId)
                        }
                        thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                    }
                }
                is AppLoginByThirdPartyAction.NeedAgeVerifyOnThirdPartyRegistration -> {
                    // On third-party registration the confirmation dialog is skipped and the
                    // ticket is loaded at once, with no account, so a birthday-required result
                    // stores a null temp account.
                    MDKOSTracker.traceAgeGate(2, 1)
                    loadTicket(
                        appLoginByThirdPartyAction.ageGatePayload,
                        {
                            thirdPartyLoginTrackLoginFailure(trackType, autoLogin)
                        },
                        appLoginByThirdPartyAction.callback,
                        interfaceId
                    )
                }
            }
        }
    }

    /**
     * The failure and success helpers differ only in the status argument. In both, auto login
     * passes trackType as both of the first two arguments.
     */
    private fun thirdPartyLoginTrackLoginFailure(trackType: Int, autoLogin: Boolean) {
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackType, trackType, 4)
        } else {
            MDKOSTracker.trackLogin(trackType, 4)
        }
    }

    private fun thirdPartyLoginTrackLoginSuccess(trackType: Int, autoLogin: Boolean) {
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackType, trackType, 3)
        } else {
            MDKOSTracker.trackLogin(trackType, 3)
        }
    }

    /**
     * Resolves an age-gate payload into a ticket and routes on the result. callback is the
     * platform's pending age-verify continuation: BirthdayAllowed invokes it directly,
     * BirthdayRequired parks it for the date picker, and the blocked and failure branches do not
     * invoke it here. onLoadTicketFailureEventReport lets each caller track the failure in its own
     * way.
     */
    fun loadTicket(ageGatePayload: String, onLoadTicketFailureEventReport: () -> Unit,
                   callback: (AgeVerifyAction) -> Unit, interfaceId: String? = null,
                   account: AccountEntity? = null,) {
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        val passportPlatform = PassportOSHelper.passportPlatform() ?: return
        passportPlatform.loadTicket(ageGatePayload) { loadTicketAction ->
            progressHelper.hideProgressWithLoading()
            // Only results that are an AgeTicketAction update the stored ticket id. Later
            // traceAgeGate calls read that id, while the failure trace passes none.
            if (loadTicketAction is AgeTicketAction) {
                LoginTrackerHelper.ageTicketId = loadTicketAction.ageTicketData.ticketId
            }
            when (loadTicketAction) {
                is AgeTicketAction.BirthdayRequired -> {
                    val ticketId = loadTicketAction.ageTicketData.ticketId
                    // The temp account is set before routing to the date picker, with the ticket
                    // id taken from this result.
                    SdkConfig.getInstance().setTempAccountEntity(account)
                    MDKOSRouter.goToAgeGateDatePicker(null, ageGatePayload, ticketId)
                    // The callback goes into one shared field on PassportAgeInputPresenter, so
                    // only one pending continuation is kept; a later birthday-required result
                    // replaces it.
                    PassportAgeInputPresenter.callback = callback
                }
                is AgeTicketAction.BirthdayAllowed -> {
                    // An allowed birthday resumes the paused login at once with the ticket id.
                    callback(AgeVerifyAction.Success(loadTicketAction.ageTicketData.ticketId))
                    MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
                }
                is AgeTicketAction.ParentRequired,
                is AgeTicketAction.ParentPending,
                is AgeTicketAction.RegisterNotAllowed,
                is AgeTicketAction.RegisterWithEmail -> {
                    // The four blocked results are handled alike: the account is marked blocked,
                    // the UI is handed to handleNeedAgeVerifyBanUI (interfaceId may be null), the
                    // caller's failure report runs, and the age-verify web page opens.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    onLoadTicketFailureEventReport()
                    PassportLoginManager.ageVerifyWeb(ageGatePayload) { ageVerifyWebAction ->
                        val success = ageVerifyWebAction is AgeVerifyWebViewAction.Close
                    }
                    MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
                }
                is LoadTicketAction.Failure -> {
                    onLoadTicketFailureEventReport()
                    PassportLogUtil.e("PassportAccountLoginPresenter onFailure exception code: ${loadTicketAction.exception.code} " +
                            "exception message: ${loadTicketAction.exception.message}", tag = "passport/login/pwd")
                    // When ErrorCodeMapping gives no message, the localized http_unknow_host
                    // string is shown instead.
                    val toastMessage = ErrorCodeMapping.exceptionToToastMessage(loadTicketAction.exception) ?: MultiLangManager.getString("http_unknow_host")
                    ReplaceableUIManager.showToast(toastMessage)
                    MDKOSTracker.traceAgeGate(2, 13)
                }
            }
        }
    }

    /**
     * Replaces the UI named by interfaceId with the account login UI: close, register the login
     * flow, show, then clear the current account. The tracker call runs only when that login event
     * is a BridgeProxyUIEvent.
     */
    fun handleAutoLoginFailureUI(interfaceId: String) {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        UIEventCoordinator.instance.registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        AccountManager.clearCurrentAccount(false)
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
            MDKOSTracker.trackLogin(1, 1)
        }
    }

    private fun onLoginFailureToast(exception: AccountException) {
        // The toast is posted to the main looper 300 ms later and only if a message maps from the
        // exception. In the failure branch it therefore follows handleAutoLoginFailureUI's UI
        // switch.
        Handler(Looper.getMainLooper()).postDelayed({
            ErrorCodeMapping.exceptionToToastMessage(exception)?.let {
                ReplaceableUIManager.showToast(it)
            }
        }, 300)
    }
}
