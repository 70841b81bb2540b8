/*
 * Runs password login against the passport platform and turns each login outcome into UI,
 * navigation and tracking. check rejects empty input, shows a progress dialog, picks an email or
 * username login type and calls appLoginByPassword, whose callback branches on the returned action
 * type. A successful login goes through checkOnLoginSuccess to PassportLoginManager.afterLogin.
 * Most other outcomes end in trackLoginFailure, some after a dialog or user action. Third-party
 * login and guest-account saving are handed to helpers, and the login and onSuccess overrides do
 * nothing.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import com.torvovex.ErrorCodeMapping

/**
 * interfaceId and setClickable are not declared here, so they come from AccountLoginPresenter; the
 * age-gate and third-party paths below pass them on.
 */
class PassportAccountLoginPresenter : AccountLoginPresenter() {
    override fun check(username: String?, password: String?) {
        PassportLogUtil.d("PassportAccountLoginPresenter check")
        // The attempt is tracked with trackLogin(1, 2) before validation, so rejected empty input
        // is still counted; success later records 3 and failure 4 under the same first argument.
        MDKOSTracker.trackLogin(1, 2)
        if(username.isNullOrEmpty()){
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"), "negative")
            return
        }
        // The username is checked first, so when both fields are empty only the username toast
        // appears.
        if(password.isNullOrEmpty()){
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"), "negative")
            return
        }
        val passportProgressHelper = PassportProgressHelper()
        passportProgressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        // Any "@" anywhere in the name selects EMAIL; a name without one selects USERNAME. The
        // smart cast from isNullOrEmpty lets username be used as non-null here.
        val type = if (username.contains("@")) LoginType.PASSWORD.EMAIL else LoginType.PASSWORD.USERNAME
        // If no passport platform is available, the progress dialog shown above is hidden and
        // nothing else runs.
        val passportPlatform = PassportOSHelper.passportPlatform()
        if (passportPlatform == null) {
            passportProgressHelper.hideProgressWithLoading()
            return
        }
        passportPlatform.run {
            appLoginByPassword(
                username,
                password,
                type
            ) {
                // The dialog is hidden before the when, so every outcome, including the ones that
                // open further screens, starts with the progress dialog gone.
                passportProgressHelper.hideProgressWithLoading()
                when (it) {
                    is AppLoginByPasswordAction.Success -> {
                        PassportLogUtil.d("PassportAccountLoginPresenter onSuccess")
                        checkOnLoginSuccess()
                    }
                    is AppLoginByPasswordAction.Failure -> {
                        val exception = it.exception
                        PassportLogUtil.e(
                            "PassportAccountLoginPresenter onFailure exception code: ${exception.code}" +
                                    " exception message: ${exception.message}", tag = "passport/login/pwd"
                        )
                        onLoginFailure(exception)
                        trackLoginFailure()
                    }
                    is AppLoginByPasswordAction.NeedReactivate -> {
                        PassportLogUtil.i(
                            "PassportAccountLoginPresenter gotoReactivateAccount updateTicket " +
                                    "ticket: ${it.reactiveActionTicket}", tag = "passport/login/pwd"
                        )
                        // The current account is cleared and reactivateInfo is stored before
                        // navigating, so the reactivation screen finds the login type, ticket and
                        // username already in PassportOSHelper. The two trailing nulls are left
                        // unset for this password path.
                        UIEventCoordinator.instance.registerReactivationUIFlow()
                        AccountManager.clearCurrentAccount(false)
                        PassportOSHelper.reactivateInfo = PassportOSHelper.ReactivateInfo(
                            type,
                            it.reactiveActionTicket,
                            username, null, null
                        )
                        LoginTrackerHelper.reactivateLoginType = 1
                        LoginTrackerHelper.reactivateLoginMethod = 1
                        MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                        trackLoginFailure()
                    }
                    is AppLoginByPasswordAction.NeedAccountBan -> {
                        PassportLogUtil.i(
                            "PassportAccountLoginPresenter account ban displayableMsg: ${it.displayableMsg}", tag = "passport/login/third"
                        )
                        PassportDialogHelper.showAccountBanDialog(it.displayableMsg)
                        trackLoginFailure()
                    }
                    is AppLoginByPasswordAction.NeedBindEmail -> {
                        // If getPassportWebHelper() returns null, the safe call skips the page.
                        // Then neither checkOnLoginSuccess nor trackLoginFailure runs for this
                        // attempt.
                        PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(it.bindEmailActionTicket, true, object : IBindEmailCallback{
                            override fun onClose(code: Int) {
                                PassportLogUtil.i(
                                    "PassportAccountLoginPresenter showBindEmailWeb onClose $code", tag = "passport/login/pwd"
                                )
                                // Login completes however the bind-email page was closed
                                Handler(Looper.getMainLooper()).post {
                                    checkOnLoginSuccess()
                                }
                            }
                        })
                    }
                    is AppLoginByPasswordAction.NeedProtectiveBan -> {
                        PassportLogUtil.i(
                            "PassportAccountLoginPresenter protective ban displayableMsg: ${it.displayableMsg}", tag = "passport/login/pwd"
                        )
                        // The failure is tracked as soon as the dialog is shown. The dialog's
                        // action only starts forgot-password for the same username.
                        PassportDialogHelper.showProtectiveBanDialog(it.displayableMsg, {
                            PassportLoginManager.forgotPassword(username)
                        })
                        trackLoginFailure()
                    }
                    is AppLoginByPasswordAction.NeedSetPassword -> {
                        PassportLogUtil.i(
                            "PassportAccountLoginPresenter need set password" +
                                    "displayableMsg: ${it.displayableMsg}", tag = "passport/login/pwd"
                        )
                        // Setting a password is sent straight to the forgot-password flow with the
                        // entered username, and the attempt is counted as a failure.
                        PassportLoginManager.forgotPassword(username)
                        trackLoginFailure()
                    }
                    is AppLoginByPasswordAction.NeedRiskVerify -> {
                        // The verification result goes back through the action's own callback.
                        // Only the failure lambda tracks here, so success adds no tracking call in
                        // this branch.
                        PassportLoginManager.riskyVerify(it.verifyActionTicket, RiskVerifyActionType.TYPE_PWD_ACCOUNT, { _ ->
                            it.callback.invoke(RiskyVerifyAction.Failure)
                            trackLoginFailure()
                        }, {
                            it.callback.invoke(RiskyVerifyAction.Success)
                        })
                    }
                    is AppLoginByPasswordAction.NeedVietnamRealName -> {
                        // This works like the risk-verify branch. The real-name result is handed
                        // back through it.callback, and only failure is tracked.
                        PassportLoginManager.vietnamRealName(it.realNameActionTicket, { _ ->
                            it.callback.invoke(VietnamRealNameAction.Failure)
                            trackLoginFailure()
                        }, {
                            it.callback.invoke(VietnamRealNameAction.Success)
                        })
                    }
                    is AppLoginByPasswordAction.WrongAccountPassword -> {
                        trackLoginFailure()
                        ReplaceableUIManager.showToast(it.displayableMsg)
                    }
                    is AppLoginByPasswordAction.NeedAgeVerify -> {
                        MDKOSTracker.traceAgeGate(2, 1)
                        // The first lambda loads the age-gate ticket with the payload and forwards
                        // it.callback and interfaceId; loadTicket's own error lambda tracks
                        // failure. The dialog's second lambda tracks failure directly.
                        PassportDialogHelper.showAgeVerifyDialog(it.ageGateTime, {
                            PassportLoginHelper.loadTicket(it.ageGatePayload,
                                {
                                    trackLoginFailure()
                                },
                                it.callback,
                                interfaceId
                            )
                        }, {
                            trackLoginFailure()
                        })
                    }
                    is AppLoginByPasswordAction.NeedAgeVerifyBan -> {
                        // Notifies the age-gate lifecycle before showing the pending dialog. The
                        // failure is tracked only when that dialog's callback fires.
                        AgeGateLifecycleManager.onAgeGateBlocked()
                        PassportDialogHelper.showMaPendingDialog {
                            trackLoginFailure()
                        }
                    }
                }
            }
        }
    }

    /**
     * The current account may be null. Its country then goes to addCountryCommonParam as null, and
     * afterLogin receives the null entity with the password labels and loginType 1.
     */
    private fun checkOnLoginSuccess() {
        val entity = AccountManager.getCurrentAccountEntity()
        LoginTrackerHelper.addCountryCommonParam(entity?.country)
        MDKOSTracker.trackLogin(1, 3)
        PassportLoginManager.afterLogin(
            entity,
            "Login.OverseaAccountLogin",
            "password",
            loginType = 1
        )
    }

    /**
     * All failure tracking in this presenter goes through this one call, so the code 4 is defined
     * in a single place.
     */
    private fun trackLoginFailure() {
        MDKOSTracker.trackLogin(1, 4)
    }

    /**
     * The tracker type comes from the provider type and the autoLogin flag. The completion
     * callback makes the view clickable again.
     */
    override fun thirdPartyLogin(type: Int, token: String, autoLogin: Boolean, account: AccountEntity?) {
        PassportLoginHelper.thirdPartyLogin(
            type,
            token,
            autoLogin,
            interfaceId,
            LoginTrackerHelper.getTrackerType(type, autoLogin),
            account,
            onComplete = {
                setClickable(true)
            }
        )
    }

    /**
     * When ErrorCodeMapping has no message for the exception, no toast is shown; the error is
     * still logged and tracked by the caller.
     */
    private fun onLoginFailure(exception: AccountException) {
        val errorMessage = ErrorCodeMapping.exceptionToToastMessage(exception)
        if (errorMessage != null) {
            ReplaceableUIManager.showToast(errorMessage)
        }
    }

    override fun saveGuestAccountEntity(account: AccountEntity) {
        // with(AccountManager) brings the toGuestAccountEntity extension into scope, so the
        // account is converted before it is saved.
        AccountManager.saveGuestAccount(with(AccountManager) { account.toGuestAccountEntity() })
    }

    /**
     * This override does nothing; password login in this presenter goes through check.
     */
    override fun login(username: String?, password: String?, id: String?, challegae: String?, seccode: String?, validate: String?) {
    }

    /**
     * Also empty, so a result string sent here has no effect.
     */
    override fun onSuccess(result: String?) {
    }
}
