/*
 * Runs the SDK's passport login flow: login() picks a login screen from the stored accounts, and
 * afterLogin() passes a finished account to LoginManager and closes the login screens.
 * Registration, forgot-password, Vietnamese real-name, third-party bind, risk-verify and
 * age-verify each open a passport web page through PassportOSHelper's web helper and relay its
 * close and success callbacks to optional lambdas; when the helper is null no page opens. After an
 * email registration, the register ticket can log the user in directly, and each outcome of that
 * ticket login leads to a dialog, a further web step or the prefilled account login screen.
 * afterLogin() only succeeds while LoginManager's logining flag is set, and login() sets that flag
 * before it shows any screen.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.RiskyVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager

/**
 * A stateless singleton. Every piece of state it reads or writes lives elsewhere: the logining
 * flag in LoginManager, accounts in AccountManager, screens in ReplaceableUIManager and the auth
 * state in AuthLoginManager.
 */
internal object PassportLoginManager {

    /**
     * Returns true only when a login is in progress and the entity is non-null. It then reports
     * the result, closes the calling UI, closes both oversea login screens and sets
     * AuthLoginManager.authSate to Other. loginType is passed on as a string, so 24 becomes "24".
     * isNewRegister defaults to false, even for the after-register path.
     */
    fun afterLogin(
        accountEntity: AccountEntity?,
        uiInterfaceId: String?,
        source: String,
        isNewRegister: Boolean = false,
        loginType: Int,
    ): Boolean {
        // When the logining flag that login() sets is false, a result that arrives is dropped. The
        // method returns false before LoginManager.loginResult or any UI call runs.
        if (!LoginManager.getInstance().logining) {
            PassportLogUtil.e("afterLogin login is reentrancy", tag = "passport/login/afterLogin")
            return false
        }
        if (accountEntity == null) {
            PassportLogUtil.e("afterLogin accountEntity is null", tag = "passport/login/afterLogin")
            return false
        }
        PassportLogUtil.i("login success. source: $source", tag = "passport/login/afterLogin")
        // The guest flag is derived from the entity type. Only TYPE_GUEST yields true, and every
        // other account type is reported as non-guest.
        LoginManager.getInstance().loginResult(
            LoginCallbackParams(
                accountEntity.uid,
                accountEntity.token,
                accountEntity.type == AccountEntity.TYPE_GUEST,
                accountEntity.country,
                isNewRegister,
                loginType.toString(),
            ),
        )
        // When no interface id is given, the current SDK activity is finished. Otherwise only the
        // named replaceable interface is closed.
        if (uiInterfaceId == null) {
            ComboApplication.finishCurrentSDKActivity()
        } else {
            ReplaceableUIManager.getInterfaceEvent(uiInterfaceId).closeUI()
        }
        // Both oversea login screens are closed whichever one led here, so neither stays open
        // after a successful login.
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
        AuthLoginManager.authSate = AuthState.Other
        return true
    }

    fun login() {
        // Resets the retention state in LogRetentionHelper before the login attempt begins.
        LogRetentionHelper.resetLrsag()
        PassportLogUtil.i("start passport sdk login", tag = "passport/login")
        // The whole decision runs inside the migrateAccountList callback, so both account lookups
        // see the list after migration.
        AccountManager.migrateAccountList {
            val currentAccountEntity: AccountEntity? =
                AccountManager.getFirstAccountEntity(false)
            // Set before any screen is shown, so that afterLogin() accepts the result that any of
            // the three branches below eventually produces.
            LoginManager.getInstance().logining = true
            val hasCurrentAccount: Boolean = AccountManager.getCurrentAccountEntity(false) != null
            // Three-way choice. When a first entity and a current entity both exist, the current
            // token is verified behind the loading UI. When a first entity exists with no current
            // one and at least one non-third-party account is stored (count 1 or more), the
            // account list is shown. Every other case, including an empty account list, falls
            // through to the plain account login screen.
            if (currentAccountEntity != null) {
                if (hasCurrentAccount) {
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").showUI()
                    CommonLoadingUIEvent.startVerify()
                    return@migrateAccountList
                } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                    SelectAccountComboUIEvent.prepareUI()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    return@migrateAccountList
                }
            }
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            val accountLoginUIEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            // The login-start event (1, 1) is tracked only when the account login screen is backed
            // by a BridgeProxyUIEvent. Other implementations are shown without this tracking call.
            if (accountLoginUIEvent is BridgeProxyUIEvent) {
                MDKOSTracker.trackLogin(1, 1)
            }
        }
    }

    /**
     * Reads enable_register_autologin from the prod config and compares its string form with
     * "true". A missing key (null) gives false, a Boolean true gives "true" and so true, and
     * "TRUE" gives false.
     */
    private fun isLoginAfterRegisterBoxEnabled(): Boolean {
        val enableCombine = ConfigCenter.prodConfig().config.get("enable_register_autologin")
        return enableCombine?.toString() == "true"
    }

    /**
     * onClose only logs the code. On success, register step (1, 6) is tracked, and then the config
     * flag chooses between logging in with the register ticket and going back to the account login
     * screen with a success toast.
     */
    fun emailRegister(uiInterfaceId: String?) {
        PassportLogUtil.i("start emailRegister", tag = "passport/web/register")
        MDKOSTracker.trackRegister(1, 1, "account_platform")
        val webHelper = PassportOSHelper.getPassportWebHelper()
        webHelper?.showEmailRegisterWeb(
            object : IEmailRegisterCallback {
                override fun onClose(code: Int) {
                    PassportLogUtil.d("emailRegister callback onClose code: $code")
                }

                override fun onSuccess(account: String, authTicket: String) {
                    PassportLogUtil.i(
                        "emailRegister callback onSuccess account: $account",
                        tag = "passport/web/register",
                    )
                    MDKOSTracker.trackRegister(1, 6, "account_platform")
                    if (isLoginAfterRegisterBoxEnabled()) {
                        PassportLogUtil.i(
                            "authLoginAfterRegister account: $account",
                            tag = "passport/login/loginAfterRegister",
                        )
                        authLoginAfterRegister(account, authTicket, uiInterfaceId)
                    } else {
                        PassportLogUtil.i(
                            "skipLoginAfterRegister account: $account",
                            tag = "passport/login/loginAfterRegister",
                        )
                        ReplaceableUIManager.showToast(
                            OSTools.getString("tips_register_success"),
                            "positive",
                        )
                        // hasShowLogin is true, so on the bridge-proxy path the login screen is
                        // only refilled with the new account and not shown again.
                        back2AccountLogin(account, true)
                    }
                }
            },
        )
    }

    /**
     * Shared fallback for every failed after-register login. It tracks (24, 4), logs the exception
     * code and message (both null when e is null), then still shows the registration-success toast
     * and returns to account login prefilled with the new account.
     */
    private fun authLoginAfterRegisterOnFailure(account: String, e: AccountException?) {
        authLoginAfterRegisterTrackLoginFailure()
        PassportLogUtil.e(
            "authLoginAfterRegister onFailure account: $account code: ${e?.code} msg: ${e?.message}",
            tag = "passport/login/loginAfterRegister",
        )
        ReplaceableUIManager.showToast(
            OSTools.getString("tips_register_success"),
            "positive",
        )
        back2AccountLogin(account, true)
    }

    private fun authLoginAfterRegisterTrackLoginFailure() {
        MDKOSTracker.trackLogin(24, 4)
    }

    /**
     * Tracks (24, 3) and finishes the login with whatever AccountManager reports as the current
     * account. A null current account makes afterLogin() return false.
     */
    private fun authLoginAfterRegisterOnSuccess(uiInterfaceId: String?) {
        MDKOSTracker.trackLogin(24, 3)
        PassportLogUtil.i("authLoginAfterRegister onSuccess", tag = "passport/login/loginAfterRegister")
        PassportLoginManager.afterLogin(
            AccountManager.getCurrentAccountEntity(),
            uiInterfaceId,
            source = "afterRegister",
            loginType = 24,
        )
    }

    private fun authLoginAfterRegister(account: String, ticket: String, uiInterfaceId: String?) {
        // Tracking codes 24/2, 24/3 and 24/4 mark start, success and failure of the after-register
        // login. Code 24 is also the loginType passed to afterLogin().
        MDKOSTracker.trackLogin(24, 2)
        // Log in with the register ticket on the main thread after a short delay
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable {
                PassportLogUtil.d("authLoginAfterRegister, ticket received")
                val loadingUIEvent = SimpleLoadingUIEvent()
                // A fresh SimpleLoadingUIEvent is registered as the default implementation before
                // "Common.Loading" is shown by name, so the show call resolves to it.
                ReplaceableUIManager.registerDefaultInterfaceImpl(loadingUIEvent)
                ReplaceableUIManager.showUserInterface("Common.Loading")
                PassportOSHelper.passportPlatform()?.appLoginByAuthTicket(
                    ticket,
                    LoginType.AUTHTICKET.LOGIN_AFTER_REGISTER,
                ) { action ->
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                    // The loading UI is closed above before any branch runs, so every outcome
                    // below starts without a spinner on screen.
                    when (action) {
                        is AppLoginByAuthTicketAction.Success ->
                            authLoginAfterRegisterOnSuccess(uiInterfaceId)
                        is AppLoginByAuthTicketAction.Failure ->
                            authLoginAfterRegisterOnFailure(account, action.exception)
                        is AppLoginByAuthTicketAction.NeedReactivate -> {
                            // NeedReactivate is treated as a plain failure. It is logged here and
                            // then goes through the shared failure path with a null exception.
                            PassportLogUtil.e("authLoginAfterRegister onNeedReactive", tag = "passport/login/loginAfterRegister")
                            authLoginAfterRegisterOnFailure(account, null)
                        }
                        is AppLoginByAuthTicketAction.NeedVietnamRealName -> {
                            PassportLogUtil.i("authLoginAfterRegister onNeedVietnamRealName", tag = "passport/login/loginAfterRegister")
                            // Closing the real-name page reports Failure to the platform callback
                            // and tracks a login failure. Success only reports Success back and
                            // leaves the login to continue through the platform's callback.
                            PassportLoginManager.vietnamRealName(
                                action.realNameActionTicket,
                                onCloseCallback = {
                                    action.callback.invoke(VietnamRealNameAction.Failure)
                                    authLoginAfterRegisterTrackLoginFailure()
                                },
                                onSuccessCallback = {
                                    action.callback.invoke(VietnamRealNameAction.Success)
                                },
                            )
                        }
                        is AppLoginByAuthTicketAction.NeedProtectiveBan -> {
                            authLoginAfterRegisterTrackLoginFailure()
                            PassportLogUtil.e("authLoginAfterRegister onNeedProtectiveBan", tag = "passport/login/loginAfterRegister")
                            // The protective-ban dialog's action opens forgotPassword() with its
                            // default empty account and no callbacks.
                            PassportDialogHelper.showProtectiveBanDialog(
                                action.displayableMsg,
                                {
                                    forgotPassword()
                                },
                            )
                        }
                        is AppLoginByAuthTicketAction.NeedAccountBan -> {
                            authLoginAfterRegisterTrackLoginFailure()
                            PassportLogUtil.i("authLoginAfterRegister onNeedAccountBan", tag = "passport/login/loginAfterRegister")
                            PassportDialogHelper.showAccountBanDialog(action.displayableMsg)
                        }
                        is AppLoginByAuthTicketAction.NeedRiskVerify -> {
                            PassportLogUtil.i("authLoginAfterRegister onNeedRiskVerify", tag = "passport/login/loginAfterRegister")
                            PassportLoginManager.riskyVerify(
                                action.verifyActionTicket,
                                RiskVerifyActionType.TYPE_AUTH_TICKET,
                                onCloseCallback = {
                                    action.callback.invoke(RiskyVerifyAction.Failure)
                                    authLoginAfterRegisterTrackLoginFailure()
                                },
                                onSuccessCallback = {
                                    action.callback.invoke(RiskyVerifyAction.Success)
                                },
                            )
                        }
                        is AppLoginByAuthTicketAction.NeedBindEmail -> {
                            PassportLogUtil.e("authLoginAfterRegister onNeedBindEmail", tag = "passport/login/loginAfterRegister")
                            // Once the bind-email page closes, the login is finished as a success
                            // whatever the close code is. The finish is posted to the main looper,
                            // so it runs on the main thread.
                            PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(
                                action.bindEmailActionTicket,
                                true,
                                object : IBindEmailCallback {
                                    override fun onClose(code: Int) {
                                        PassportLogUtil.i("authLoginAfterRegister showBindEmailWeb onClose $code", tag = "passport/login/loginAfterRegister")
                                        Handler(Looper.getMainLooper()).post {
                                            authLoginAfterRegisterOnSuccess(uiInterfaceId)
                                        }
                                    }
                                },
                            )
                        }
                        is AppLoginByAuthTicketAction.NeedAgeVerify -> {
                            // If the user confirms the age dialog, the age-gate payload goes to
                            // PassportLoginHelper.loadTicket together with the platform callback
                            // and the interface id; a failure there tracks login failure. If the
                            // user dismisses the dialog, only the failure is tracked.
                            PassportDialogHelper.showAgeVerifyDialog(action.ageGateTime, {
                                PassportLoginHelper.loadTicket(
                                    action.ageGatePayload,
                                    { authLoginAfterRegisterTrackLoginFailure() },
                                    action.callback,
                                    uiInterfaceId,
                                )
                            }, {
                                authLoginAfterRegisterTrackLoginFailure()
                            })
                        }
                        is AppLoginByAuthTicketAction.NeedAgeVerifyBan -> {
                            // The age-gate lifecycle is told about the block before the pending
                            // dialog is shown. Dismissing that dialog tracks the failure.
                            AgeGateLifecycleManager.onAgeGateBlocked()
                            PassportDialogHelper.showMaPendingDialog({
                                authLoginAfterRegisterTrackLoginFailure()
                            })
                        }
                    }
                }
            },
            300,
        )
    }

    /**
     * The account parameter defaults to an empty string. On success it tracks (0, 18), runs the
     * optional callback, shows a toast and goes back to account login with the account returned by
     * the page. onClose only forwards the code.
     */
    fun forgotPassword(account: String = "", onCloseCallback: ((Int) -> Unit)? = null, onSuccessCallback: (() -> Unit)? = null) {
        PassportLogUtil.i("start forgotPassword", tag = "passport/web/forgot")
        val webHelper = PassportOSHelper.getPassportWebHelper()
        webHelper?.showForgotPasswordWeb(
            account,
            object : IForgotPasswordCallback {
                override fun onClose(code: Int) {
                    PassportLogUtil.d("forgotPassword callback onClose code: $code")
                    onCloseCallback?.invoke(code)
                }

                override fun onSuccess(account: String) {
                    PassportLogUtil.i("forgotPassword callback onSuccess account: $account", tag = "passport/web/forgot")
                    MDKOSTracker.trackLogin(0, 18)
                    onSuccessCallback?.invoke()
                    ReplaceableUIManager.showToast(
                        OSTools.getString("change_password_success"),
                        "positive",
                    )
                    // hasShowLogin is true here, so on the bridge-proxy path the login screen is
                    // refilled but not shown again.
                    back2AccountLogin(account, true)
                }
            },
        )
    }

    /**
     * Opens the real-name page for the given ticket. Success and close are only logged and
     * forwarded to the optional lambdas, and close passes its code through.
     */
    fun vietnamRealName(actionTicket: String, onCloseCallback: ((Int) -> Unit)? = null, onSuccessCallback: (() -> Unit)? = null) {
        PassportLogUtil.i("start vietnamRealName", tag = "passport/web/vnRealName")
        val webHelper = PassportOSHelper.getPassportWebHelper()
        webHelper?.showVNRealnameWeb(
            actionTicket,
            object : IVNRealnameCallback {
                override fun onSuccess() {
                    PassportLogUtil.i("vietnamRealName callback onSuccess", tag = "passport/web/vnRealName")
                    onSuccessCallback?.invoke()
                }

                override fun onClose(code: Int) {
                    PassportLogUtil.d("vietnamRealName callback onClose code: $code")
                    onCloseCallback?.invoke(code)
                }
            },
        )
    }

    /**
     * Unlike the other web helpers here, the success lambda comes before the close lambda in the
     * parameter list. Named arguments avoid swapping them.
     */
    fun bindThird(actionTicket: String, onSuccessCallback: (() -> Unit)? = null, onCloseCallback: ((Int) -> Unit)? = null) {
        val webHelper = PassportOSHelper.getPassportWebHelper()
        webHelper?.showThirdBindWeb(
            actionTicket,
            object : IBindThirdCallback {
                override fun onSuccess() {
                    PassportLogUtil.i("bindThird callback onSuccess", tag = "passport/login")
                    onSuccessCallback?.invoke()
                }

                override fun onClose(code: Int) {
                    PassportLogUtil.i("bindThird callback onClose code: $code", tag = "passport/login")
                    onCloseCallback?.invoke(code)
                }
            },
        )
    }

    /**
     * Reports the page open before showing it. onClose and onFailed both report a failure and both
     * call onCloseCallback with the code, so callers cannot tell the two apart. The failure
     * message is only logged.
     */
    fun riskyVerify(actionTicket: String, actionType: RiskVerifyActionType, onCloseCallback: ((Int) -> Unit)? = null, onSuccessCallback: (() -> Unit)? = null) {
        ReportUtils.reportRiskVerifyWebOpen(actionType.rawType)
        val webHelper = PassportOSHelper.getPassportWebHelper()
        webHelper?.showRiskVerifyWeb(
            actionTicket,
            actionType,
            object : IRiskVerifyCallback {
                override fun onVerifySuccess() {
                    ReportUtils.reportRiskVerifySuccess(actionType.rawType)
                    PassportLogUtil.i("riskyVerify callback onVerifySuccess", tag = "passport/login")
                    onSuccessCallback?.invoke()
                }

                override fun onClose(code: Int) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    PassportLogUtil.d("riskyVerify callback onClose code: $code")
                    onCloseCallback?.invoke(code)
                }

                override fun onFailed(code: Int, msg: String) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    PassportLogUtil.d("riskyVerify callback onFailed code: $code msg: $msg")
                    onCloseCallback?.invoke(code)
                }
            },
        )
        ReportUtils.reportRiskVerifyClose(actionType.rawType)
    }

    /**
     * Passes the payload and callback straight to the web helper. The callback is never invoked
     * when the helper is null.
     */
    fun ageVerifyWeb(ageGatePayload: String, callback: (AgeVerifyWebViewAction) -> Unit) {
        val webHelper = PassportOSHelper.getPassportWebHelper()
        webHelper?.showAgeVerifyWeb(ageGatePayload, callback)
    }

    /**
     * On a BridgeProxyUIEvent, it writes the account into the account input, clears the password
     * input and pushes both elements in one updateUI call. Otherwise it closes and reopens the
     * account login screen with a pending bundle that carries the account under "username".
     */
    fun back2AccountLogin(account: String, hasShowLogin: Boolean) {
        val accountLoginUIEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        if (accountLoginUIEvent is BridgeProxyUIEvent) {
            val elementAccount = accountLoginUIEvent.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput")
            elementAccount.text = account
            val elementPassword = accountLoginUIEvent.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput")
            elementPassword.text = ""
            val elements = ArrayList<ComboElement>()
            elements.add(elementAccount)
            elements.add(elementPassword)
            accountLoginUIEvent.updateUI(elements)
            // Callers that know the login screen is already up pass true, and the screen is then
            // only updated in place.
            if (!hasShowLogin) {
                accountLoginUIEvent.showUI()
            }
        } else {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            val bundle = Bundle()
            bundle.putString("username", account)
            // The pending bundle is set before showUI, so the bundle is in place when the screen
            // is shown again.
            AccountLoginComboUIEvent.pendingBundle = bundle
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        }
    }

    /**
     * Returns a JSON object that always has the four keys email, mobile, idcard and
     * is_email_verify. With no current account, or a guest account, all four are empty strings.
     */
    fun checkUserState(): String {
        val userInfoMap = HashMap<String, String>()
        userInfoMap["email"] = ""
        userInfoMap["mobile"] = ""
        userInfoMap["idcard"] = ""
        userInfoMap["is_email_verify"] = ""
        val currentAccount: AccountEntity? = AccountManager.getCurrentAccountEntity(true)
        // Guest and missing accounts return here, so no token verification is started for them.
        if (currentAccount == null || currentAccount.type == AccountEntity.TYPE_GUEST) {
            return JSONHelper.toJSONString(userInfoMap)
        }

        // The notNull accessors fill the map from the local entity. The returned JSON therefore
        // reflects stored account data, not the result of the verification below.
        val emailStr = currentAccount.notNullEmail
        userInfoMap["email"] = emailStr
        val mobileStr = currentAccount.notNullMobile
        userInfoMap["mobile"] = mobileStr
        val idCardStr = currentAccount.notNullIdentityCard
        userInfoMap["idcard"] = idCardStr
        val emailVerifyStr = currentAccount.notNullEmailVerify
        userInfoMap["is_email_verify"] = emailVerifyStr

        // The verification result never changes the returned string. Success and failure are only
        // logged, and an invalid token creates a TokenInvalidAction.
        PassportOSHelper.passportPlatform()?.autoSignInVerify { action ->
            when (action) {
                is VerifyTokenAction.Success ->
                    PassportLogUtil.d("checkUserState autoSignInVerify onSuccess $action.account")
                is VerifyTokenAction.Failure ->
                    PassportLogUtil.e("checkUserState autoSignInVerify onFailure ${action.exception.code} ${action.exception.message}", tag = "passport/login/verify/checkState")
                is VerifyTokenAction.TokenInvalid -> {
                    PassportLogUtil.e("checkUserState autoSignInVerify token invalid", tag = "passport/login/verify/checkState")
                    // Created with the current activity, the token_invalid message and null as the
                    // third argument.
                    TokenInvalidAction(
                        ComboApplication.getCurrentActivity(),
                        OSTools.getString("token_invalid"),
                        null,
                    )
                }
                else -> {}
            }
        }
        return JSONHelper.toJSONString(userInfoMap)
    }
}
