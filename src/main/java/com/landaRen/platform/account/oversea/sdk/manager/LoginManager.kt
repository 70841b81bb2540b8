/*
 * Runs the account SDK's login requests: by password, by third-party token, by auth ticket, and
 * account reactivation. Each public entry point reports a start event and obtains a passport API
 * service, returning early if none is given. It then builds headers, plus a signature and body
 * from one parameter map, and hands the dispatched call to a response handler object. The internal
 * handle*Entity methods turn a decoded response entity into at most one callback. They check
 * reactivation first, then email binding, then third-party binding where the flow has it, and
 * treat anything else as success. Accounts are stored through AccountManager before the caller's
 * callback runs, so a listener already sees the new current account.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.debug.SignInDebugHelper
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.EventConstants
import com.landaren.platform.account.oversea.sdk.internal.report.OtherLoginInEvent
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ReactivateAccountAction

/**
 * Holds no mutable fields of its own; the only member value is the log TAG, and all state it
 * changes lives in AccountManager and the report calls.
 */
object LoginManager {

    /**
     * Starts a username/password login. Optional aigis, verify, real-name and age-ticket
     * parameters become request headers through RequestUtils.createHeaders. The result reaches
     * callback through AppLoginByPasswordResponseHandler, which is also given the plain username
     * and password.
     */
    fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        aigisParam: String? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (AppLoginByPasswordAction) -> Unit,
    ) {
        // The API-call report is sent before the service lookup, so it is recorded even when the
        // method returns early.
        ReportUtils.reportSignInApiCall()
        // With no service the method returns at once: no request is built, and the callback is not
        // invoked from this method.
        val service = getPassportApiService(
            AppLoginByPasswordServiceErrorHandler(callback)
        ) ?: return

        // The auto-test header is added only when a debug flag provider is set and its flag is
        // exactly true; a null provider or a null flag leaves the map empty.
        val extraHeaders = hashMapOf<String, String>().apply {
            if (SignInDebugHelper.closeCaptchaFlagProvider?.closeCaptchaFlag == true) {
                put("x-rpc-auto_test", "true")
            }
        }
        val headers = RequestUtils.createHeaders(
            aigisParam = aigisParam,
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            ageTicketParam = ageTicketParam,
            extraHeaders = extraHeaders
        )

        // Both account and password are encrypted with the same public-key helper before being put
        // in the body; the plain values remain available for the response handler.
        val encryptedPassword = RSAUtils.encryptByPublicKey(password)
        val bodyParams = hashMapOf(
            "account" to RSAUtils.encryptByPublicKey(username),
            "password" to encryptedPassword
        )
        // The signature and the body are both built from the same bodyParams map, so they always
        // cover the same fields; a new field belongs in that map.
        val apiCall = service.appLoginByPassword(
            headers,
            RequestUtils.createSign(bodyParams),
            RequestUtils.createBody(bodyParams)
        )

        // The call goes through dispatchDefault, and its result is given to a handler holding the
        // login type, username, callback and plain password.
        apiCall.dispatchDefault().handleResponse(AppLoginByPasswordResponseHandler(loginType, username, callback, password))
    }

    /**
     * Maps a password-login response to a callback outcome. Branch order matters: an entity that
     * needs both reactivation and email binding takes only the reactivation path, and no account
     * is stored there.
     */
    internal fun handleAppLoginByPasswordEntity(
        loginType: LoginType,
        username: String,
        entity: AppLoginByPasswordEntity,
        callback: (AppLoginByPasswordAction) -> Unit,
    ) {
        when {
            entity.needReactive() -> {
                LogUtils.i(
                    message = "handleAppLoginByPasswordEntity, needReactive",
                    tag = TAG
                )
                // Reactivation is reported as a local sign-in failure, and nothing is written to
                // AccountManager in this branch.
                ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                entity.reactivateActionTicket?.let {
                    callback.invoke(AppLoginByPasswordAction.NeedReactivate(reactiveActionTicket = it))
                }
            }

            entity.needBindEmail() -> {
                LogUtils.i(
                    message = "handleAppLoginByPasswordEntity, needBindEmail",
                    tag = TAG
                )
                // toAccount may yield null; in that case the caller gets a Failure carrying
                // AccountNetUnExpectedException, and nothing is stored.
                val currentAccount = entity.toAccount(loginType)
                if (currentAccount == null) {
                    LogUtils.e("account is null in ${this::class.java.simpleName}", tag = TAG)
                    ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                    callback.invoke(
                        AppLoginByPasswordAction.Failure(
                            AccountNetUnExpectedException(
                                debugMsg = "account is null in ${this::class.java.simpleName}",
                            )
                        )
                    )
                    return
                }
                // In the bind-email case the account still counts as signed in. Success is
                // reported, and the account and username are saved before the caller is asked to
                // bind an email, so the NeedBindEmail receiver already sees it as current.
                ReportUtils.reportSignInEndSuccess()
                AccountManager.updateCurrentAccountAndSignInHistory(currentAccount)
                AccountManager.saveLastSignedInUserName(username)
                entity.bindEmailActionTicket?.let {
                    callback.invoke(
                        AppLoginByPasswordAction.NeedBindEmail(
                            account = currentAccount,
                            bindEmailActionTicket = it
                        )
                    )
                }
            }

            else -> {
                LogUtils.i(
                    message = "handleAppLoginByPasswordEntity, no other actions needed",
                    tag = TAG
                )
                ReportUtils.reportSignInEndSuccess()
                val currentAccount = entity.toAccount(loginType)

                if (currentAccount == null) {
                    LogUtils.e("account is null in ${this::class.java.simpleName}", tag = TAG)
                    ReportUtils.reportSignInEndFailure(EventConstants.ERROR_CODE_LOCAL)
                    callback.invoke(
                        AppLoginByPasswordAction.Failure(
                            AccountNetUnExpectedException(
                                debugMsg = "account is null in ${this::class.java.simpleName}",
                            )
                        )
                    )
                    return
                }

                // The account and the last username are saved before Success is delivered, so the
                // callback can rely on AccountManager already holding them.
                AccountManager.updateCurrentAccountAndSignInHistory(currentAccount)
                AccountManager.saveLastSignedInUserName(username)
                callback.invoke(
                    AppLoginByPasswordAction.Success(
                        account = currentAccount
                    )
                )
            }
        }
    }

    /**
     * Logs in with a token from an external provider. loginType.name is sent as thirdparty_type,
     * so renaming a LoginType constant changes the value sent. Unlike the password flow, there is
     * no aigis parameter and no auto-test header.
     */
    fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (AppLoginByThirdPartyAction) -> Unit,
    ) {
        // reportLoginType is the report code for every event in this flow; it is derived once and
        // handed to both the service failure handler and the response handler.
        val reportLoginType = OtherLoginInEvent.fromLoginType(loginType)
        ReportUtils.reportOtherLoginApiCall(reportLoginType)
        val service = getPassportApiService(
            AppLoginByThirdPartyServiceFailureHandler(
                loginTypeCode = reportLoginType,
                callback
            )
        )
            ?: return

        // The body is just the provider type plus the token; the signature and the body both come
        // from this map.
        val bodyParams = hashMapOf(
            "thirdparty_type" to loginType.name,
            "token" to thirdPartyToken
        )
        val headers = RequestUtils.createHeaders(
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            ageTicketParam = ageTicketParam
        )
        val apiCall = service.appLoginByThirdParty(
            headers,
            sign = RequestUtils.createSign(bodyParams),
            body = RequestUtils.createBody(bodyParams)
        )

        // The token is passed on to the handler because handleAppLoginByThirdPartyEntity needs it
        // for toAccount.
        apiCall.dispatchDefault().handleResponse(
            AppLoginByThirdPartyResponseHandler(
                loginType,
                thirdPartyToken,
                callback,
                reportLoginType
            )
        )
    }

    /**
     * Maps a third-party login response to a callback outcome, checking reactivation, email
     * binding and third-party binding in that order before treating the result as a success.
     */
    internal fun handleAppLoginByThirdPartyEntity(
        loginType: LoginType,
        thirdPartyToken: String,
        entity: AppLoginByThirdPartyEntity,
        callback: (AppLoginByThirdPartyAction) -> Unit,
    ) {
        val reportLoginType = OtherLoginInEvent.fromLoginType(loginType)
        when {
            // For reporting, reactivation counts as a local login failure; no account is stored.
            entity.needReactive() -> {
                // 需要重新激活账号
                ReportUtils.reportOtherLoginEndFailure(
                    reportLoginType,
                    EventConstants.ERROR_CODE_LOCAL
                )
                entity.reactivateActionTicket?.let {
                    callback.invoke(
                        AppLoginByThirdPartyAction.NeedReactivate(
                            reactiveActionTicket = it
                        )
                    )
                }
            }

            entity.needBindEmail() -> {
                // 需要绑定邮箱
                val currentAccount = entity.toAccount(loginType, thirdPartyToken)
                // A null account ends the flow with a local failure report and a Failure callback,
                // and nothing is stored.
                if (currentAccount == null) {
                    ReportUtils.reportOtherLoginEndFailure(
                        reportLoginType,
                        EventConstants.ERROR_CODE_LOCAL
                    )
                    callback.invoke(
                        AppLoginByThirdPartyAction.Failure(
                            AccountNetUnExpectedException(
                                debugMsg = "account is null in ${this::class.java.simpleName}",
                            )
                        )
                    )
                    return
                }
                // Unlike the password flow, this branch reports a bind-email open event rather
                // than a login end, and it saves no last-used username.
                ReportUtils.reportOtherLoginBindEmailOpen(reportLoginType)
                AccountManager.updateCurrentAccountAndSignInHistory(currentAccount)
                // This path always sets previouslyInitiated to false.
                entity.bindEmailActionTicket?.let { bindEmailActionTicket ->
                    callback.invoke(
                        AppLoginByThirdPartyAction.NeedBindEmail(
                            account = currentAccount,
                            bindEmailActionTicket = bindEmailActionTicket,
                            previouslyInitiated = false
                        )
                    )
                }
            }

            entity.needBindThirdParty() -> {
                // 需要绑定第三方平台
                ReportUtils.reportOtherLoginBindThirdOpen(reportLoginType)
                // Binding a third party stores no account; the caller only receives the action
                // ticket needed to finish the binding.
                entity.bindThirdPartyActionTicket?.let { bindThirdPartyActionTicket ->
                    callback.invoke(
                        AppLoginByThirdPartyAction.NeedBindThirdParty(
                            bindThirdPartyActionTicket = bindThirdPartyActionTicket
                        )
                    )
                }
            }

            else -> {
                // 登录成功
                var isNewAccount: Boolean
                // Inside with(entity) an unqualified this is the entity, so the debug message
                // below uses this@LoginManager to name LoginManager as the other branches do. For
                // the same reason, actionType resolves to entity.actionType.
                with(entity) {
                    val currentAccount = entity.toAccount(loginType, thirdPartyToken)
                    if (currentAccount == null) {
                        ReportUtils.reportOtherLoginEndFailure(
                            reportLoginType,
                            EventConstants.ERROR_CODE_LOCAL
                        )
                        callback.invoke(
                            AppLoginByThirdPartyAction.Failure(
                                AccountNetUnExpectedException(
                                    debugMsg = "account is null in ${this@LoginManager::class.java.simpleName}",
                                )
                            )
                        )
                        return
                    }
                    // A new registration is recognised only by this exact string. For example,
                    // "regist_by_third_party" gives isNewRegister = true, while any other value,
                    // including null, gives false.
                    isNewAccount = actionType == "regist_by_third_party"
                    ReportUtils.reportOtherLoginEndSuccess(reportLoginType)
                    AccountManager.updateCurrentAccountAndSignInHistory(currentAccount)
                    callback.invoke(
                        AppLoginByThirdPartyAction.Success(
                            account = currentAccount,
                            isNewRegister = isNewAccount
                        )
                    )
                }
            }
        }
    }

    /**
     * Exchanges an auth ticket for a login. AuthTicketRetryCallback and
     * AuthTicketRiskVerifyCallback call back into this method with the same ticket, so one ticket
     * may be submitted more than once.
     */
    fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        aigisParam: String? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (AppLoginByAuthTicketAction) -> Unit,
    ) {
        // Reporting uses the other-login events keyed by the converted login type, not the
        // password sign-in events.
        val reportLoginType = OtherLoginInEvent.fromLoginType(loginType)
        ReportUtils.reportOtherLoginApiCall(reportLoginType)
        val service = getPassportApiService(
            AppLoginByAuthTicketServiceErrorCallback(callback)
        ) ?: return

        // Same auto-test header rule as in the password flow: the header is added only when a
        // provider is set and its flag is true.
        val extraHeaders = hashMapOf<String, String>().apply {
            if (SignInDebugHelper.closeCaptchaFlagProvider?.closeCaptchaFlag == true) {
                put("x-rpc-auto_test", "true")
            }
        }
        val headers = RequestUtils.createHeaders(
            aigisParam = aigisParam,
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            ageTicketParam = ageTicketParam,
            extraHeaders = extraHeaders,
        )
        // The body carries only the ticket. The login type is not sent; it only shapes reporting
        // and account conversion.
        val bodyParams = hashMapOf(
            "ticket" to authTicket,
        )
        val apiCall = service.appLoginByAuthTicket(
            headers,
            RequestUtils.createSign(bodyParams),
            RequestUtils.createBody(bodyParams)
        )

        // The handler receives the ticket together with the report code and the login type.
        apiCall.dispatchDefault().handleResponse(
            AppLoginByAuthTicketResponseHandler(
                loginType = loginType,
                callback = callback,
                loginTypeCode = reportLoginType,
                authTicket = authTicket
            )
        )
    }

    /**
     * Maps an auth-ticket login response to a callback outcome. There is no third-party-binding
     * branch, so the possible outcomes are reactivation, email binding, success, or Failure when
     * no account can be built.
     */
    internal fun handleAppLoginByAuthTicketEntity(
        loginType: LoginType,
        entity: AppLoginByAuthTicketEntity,
        callback: (AppLoginByAuthTicketAction) -> Unit,
    ) {
        val reportLoginType = OtherLoginInEvent.fromLoginType(loginType)

        when {
            entity.needReactive() -> {
                // 需要重新激活账号
                ReportUtils.reportOtherLoginEndFailure(
                    reportLoginType,
                    EventConstants.ERROR_CODE_LOCAL
                )
                entity.reactivateActionTicket?.let {
                    callback.invoke(
                        AppLoginByAuthTicketAction.NeedReactivate(
                            reactiveActionTicket = it
                        )
                    )
                }
            }

            entity.needBindEmail() -> {
                // 需要绑定邮箱
                val currentAccount = entity.toAccount(loginType)
                if (currentAccount == null) {
                    ReportUtils.reportOtherLoginEndFailure(
                        reportLoginType,
                        EventConstants.ERROR_CODE_LOCAL
                    )
                    callback.invoke(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                debugMsg = "account is null in ${this::class.java.simpleName}",
                            )
                        )
                    )
                    return
                }
                // As in the third-party flow, the account becomes current before NeedBindEmail is
                // delivered, and no last username is saved.
                ReportUtils.reportOtherLoginBindEmailOpen(reportLoginType)
                AccountManager.updateCurrentAccountAndSignInHistory(currentAccount)
                entity.bindEmailActionTicket?.let { bindEmailActionTicket ->
                    callback.invoke(
                        AppLoginByAuthTicketAction.NeedBindEmail(
                            account = currentAccount,
                            bindEmailActionTicket = bindEmailActionTicket
                        )
                    )
                }
            }

            else -> {
                // 登录成功
                val currentAccount = entity.toAccount(loginType)
                if (currentAccount == null) {
                    ReportUtils.reportOtherLoginEndFailure(
                        reportLoginType,
                        EventConstants.ERROR_CODE_LOCAL
                    )
                    callback.invoke(
                        AppLoginByAuthTicketAction.Failure(
                            AccountNetUnExpectedException(
                                debugMsg = "account is null in ${this::class.java.simpleName}",
                            )
                        )
                    )
                    return
                }
                // Success is reported only after toAccount yields an account, and the account is
                // stored before the Success callback.
                ReportUtils.reportOtherLoginEndSuccess(reportLoginType)
                AccountManager.updateCurrentAccountAndSignInHistory(currentAccount)
                callback.invoke(
                    AppLoginByAuthTicketAction.Success(
                        account = currentAccount
                    )
                )
            }
        }
    }

    /**
     * Reactivates an account using an action ticket, such as the one carried by a NeedReactivate
     * outcome. The request is flagged by the x-rpc-acc_reactivate header, and the result goes to
     * callback through ReactivateAccountResponseHandler.
     */
    fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        thirdPartyToken: String? = null,
        thirdPartySignInTime: Long? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        callback: (ReactivateAccountAction) -> Unit,
    ) {
        // The report key is the raw type of the risk-verify action derived from loginType, not the
        // login type itself.
        val actionType = loginType.toRiskVerifyActionType().rawType
        ReportUtils.reportReactivateStart(actionType)
        val service = getPassportApiService(
            ReactivateAccountServiceFailureHandler(callback)
        ) ?: return

        // No aigis or age-ticket parameter is forwarded; the only extra header marks the request
        // as a reactivation.
        val headers = RequestUtils.createHeaders(
            verifyParam = verifyParam,
            realNameParam = realNameParam,
            extraHeaders = hashMapOf(
                "x-rpc-acc_reactivate" to "1"
            )
        )
        val bodyParams = hashMapOf(
            "action_ticket" to reactivateActionTicket,
        )
        val apiCall = service.reactivateAccount(
            headers,
            RequestUtils.createSign(bodyParams),
            RequestUtils.createBody(bodyParams)
        )

        // Only loginType and callback go to the handler; the ticket is not kept by it.
        apiCall.dispatchDefault().handleResponse(
            ReactivateAccountResponseHandler(loginType, callback)
        )
    }

    /**
     * Log tag used by the password-flow log lines in handleAppLoginByPasswordEntity.
     */
    private const val TAG = "LoginManager"
}
