/*
 * Handles the action-ticket steps that follow a third-party sign-in: finding which third-party
 * email a ticket refers to and whether that email is already bound, registering a new account with
 * the ticket, or linking the third party to the account signed in now through its stoken. Each
 * public method obtains an API service, builds headers and a signed body from one params map,
 * sends the request through dispatchDefault and handleResponse, and maps each ResponseAction onto
 * a case of its own callback action type. Success entities go to an internal handle method. For
 * registration and binding, that method converts the entity to an Account, makes it current in
 * AccountManager and then reports Success.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getVerifierApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.report.EventConstants
import com.landaren.platform.account.oversea.sdk.internal.report.OtherLoginInEvent
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.BindThirdPartyBySTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.GetActionTicketInfoAction
import com.landaren.platform.account.oversea.sdk.manager.callback.RegisterByThirdPartyAction

/**
 * 处理第三方登录方式账号优化特殊接口的业务
 * 例如[getActionTicketInfo]、[bindThirdPartyBySToken]、[registerByThirdParty]
 */
object ThirdPartyOptimizationManager {

    /**
     * 通过actionTicket获取对应的第三方邮箱及其绑定状态
     */
    fun getActionTicketInfo(
        actionTicket: String,
        callback: (GetActionTicketInfoAction) -> Unit
    ) {
        // When no verifier service can be obtained, this lambda passes the exception to the caller
        // as a Failure. The safe call then skips the apply block, so no request is sent.
        getVerifierApiService {
            callback.invoke(GetActionTicketInfoAction.Failure(it))
        }?.apply {
            val headers = RequestUtils.createHeaders()
            // The signature and the body are both built from this one map, so every field placed
            // here is both sent and signed.
            val params = hashMapOf(
                "action_type" to "bind_thirdparty",
                "action_ticket" to actionTicket
            )
            // handleResponse sorts the reply into ResponseAction cases. Only GetEntitySuccess and
            // Failure are mapped here; every other case falls to the else branch.
            getActionTicketInfo(headers, RequestUtils.createSign(params),RequestUtils.createBody(params) ).dispatchDefault().handleResponse { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        // The endpoint's declared response type assumes a success always carries a
                        // GetActionTicketInfoEntity. Any other entity type throws
                        // ClassCastException instead of reaching the callback.
                        val entity = responseAction.entity
                        handleGetActionTicketInfoEntity(entity, callback)
                    }
                    is ResponseAction.Failure -> {
                        callback.invoke(GetActionTicketInfoAction.Failure(responseAction.exception))
                    }
                    else -> {
                        // An unmapped ResponseAction still reaches the caller as a Failure
                        // carrying an AccountNetUnExpectedException. The message is logged as an
                        // error after the callback has run.
                        val msg = "unexpected responseAction in getActionTicketInfo"
                        callback.invoke(
                            GetActionTicketInfoAction.Failure(
                                AccountNetUnExpectedException(
                                    debugMsg = msg
                                )
                            )
                        )
                        LogUtils.e(msg)
                    }
                }
            }
        }
    }

    /**
     * Decides the next step from the ticket info. Both bindThirdPartyExt.thirdPartyEmailBounded
     * and a non-empty thirdPartyEmail are required; if either is missing, the caller gets a
     * Failure. Otherwise a bound email yields NeedLinkExisting and an unbound one yields
     * NeedCreateNew, each carrying the email. Example: bounded true with email E gives
     * NeedLinkExisting(E), bounded false with E gives NeedCreateNew(E), and bounded true with an
     * empty email gives Failure.
     */
    internal fun handleGetActionTicketInfoEntity(
        entity: GetActionTicketInfoEntity,
        callback: (GetActionTicketInfoAction) -> Unit
    ) {
        val thirdPartyBounded = entity.bindThirdPartyExt?.thirdPartyEmailBounded
        // Because of the safe call above, this also catches a missing bindThirdPartyExt, not only
        // a missing flag.
        if (thirdPartyBounded == null) {
            val msg = "thirdPartyBounded is null in getActionTicketInfoOnThirdPartyOptimization"
            callback.invoke(GetActionTicketInfoAction.Failure(AccountNetUnExpectedException(debugMsg = msg)))
            return
        }
        val thirdPartyEmail = entity.bindThirdPartyExt?.thirdPartyEmail
        // isNullOrEmpty also smart-casts thirdPartyEmail to a non-null String, which the two
        // success actions below rely on.
        if (thirdPartyEmail.isNullOrEmpty()) {
            val msg = "thirdPartyEmail is null or empty in getActionTicketInfoOnThirdPartyOptimization"
            callback.invoke(GetActionTicketInfoAction.Failure(AccountNetUnExpectedException(debugMsg = msg)))
            return
        }
        if (thirdPartyBounded) {
            callback.invoke(GetActionTicketInfoAction.NeedLinkExisting(thirdPartyEmail))
        } else {
            callback.invoke(GetActionTicketInfoAction.NeedCreateNew(thirdPartyEmail))
        }
    }

    /**
     * 完成第三方邮箱账号注册（含绑定）
     * @param loginType 第三方类型
     */
    fun registerByThirdParty(
        loginType: LoginType,
        actionTicket: String,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        password: String?,
        callback: (RegisterByThirdPartyAction) -> Unit
    ) {
        getPassportApiService {
            callback.invoke(RegisterByThirdPartyAction.Failure(it))
        }?.apply {
            // A null password stays null and goes into the params as a null password field. A
            // non-null password is RSA-encrypted with the public key, so the plain text never
            // enters the request map.
            val encryptPassword = password?.let {
                RSAUtils.encryptByPublicKey(it)
            }
            val headers = RequestUtils.createHeaders()
            val params = hashMapOf(
                "action_ticket" to actionTicket,
                "password" to encryptPassword,
                "token_type" to 1,
            )
            registerByThirdParty(
                        headers,
                        RequestUtils.createSign(params),
                        RequestUtils.createBody(params)
                    ).dispatchDefault().handleResponse { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        // The entity alone is not enough to build the Account, so the caller's
                        // login type, third-party token and sign-in time are forwarded.
                        val entity = responseAction.entity
                        handleRegisterByThirdPartyEntity(
                            entity,
                            loginType,
                            thirdPartyToken,
                            thirdPartySignInTime,
                            callback
                        )
                    }
                    is ResponseAction.NeedStrongPassword -> {
                        // A weak-password reply is kept apart from Failure: the server's
                        // displayable message is passed in a NeedStrongPassword action.
                        callback.invoke(
                            RegisterByThirdPartyAction.NeedStrongPassword(responseAction.displayableMsg)
                        )
                    }
                    is ResponseAction.Failure -> {
                        callback.invoke(RegisterByThirdPartyAction.Failure(responseAction.exception))
                    }
                    else -> {
                        val msg = "unexpected responseAction in registerByThirdParty"
                        callback.invoke(
                            RegisterByThirdPartyAction.Failure(
                                AccountNetUnExpectedException(
                                    debugMsg = msg
                                )
                            )
                        )
                        LogUtils.e(msg)
                    }
                }
            }
        }
    }

    /**
     * Turns the register reply into an Account using the forwarded login type, token and sign-in
     * time. A null result is reported as an other-login end failure with the local error code, and
     * then the caller gets a Failure. Otherwise the account is made current and added to sign-in
     * history before Success is sent, so code run from the callback already sees it as the current
     * account.
     */
    internal fun handleRegisterByThirdPartyEntity(
        entity: RegisterByThirdPartyEntity,
        loginType: LoginType,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        callback: (RegisterByThirdPartyAction) -> Unit
    ) {
        val account = entity.toAccount(loginType, thirdPartyToken, thirdPartySignInTime)
        if (account == null) {
            // Inside this object, javaClass.simpleName resolves to the object's own class name, so
            // the debug message names ThirdPartyOptimizationManager.
            val exception = AccountNetUnExpectedException(debugMsg = "account is null in ${javaClass.simpleName}")
            ReportUtils.reportOtherLoginEndFailure(
                loginType = OtherLoginInEvent.fromLoginType(loginType),
                errorCode = EventConstants.ERROR_CODE_LOCAL
            )
            callback.invoke(RegisterByThirdPartyAction.Failure(exception))
            return
        }
        AccountManager.updateCurrentAccountAndSignInHistory(account)
        callback.invoke(RegisterByThirdPartyAction.Success(account))
    }

    /**
     * 通过stoken关联第三方（含绑定）
     * @param loginType 第三方类型
     */
    fun bindThirdPartyBySToken(
        loginType: LoginType,
        actionTicket: String,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        callback: (BindThirdPartyBySTokenAction) -> Unit
    ) {
        // The request is built only when a passport service is returned. It depends on the
        // currently signed-in account, whose stoken is sent as a cookie.
        getPassportApiService()?.apply {
            val currentAccount = AccountManager.getCurrentAccount()
            val sToken = currentAccount?.sToken
            // The request needs both a valid current account and a non-null sToken. If either is
            // missing, the else branch fails without sending anything.
            if (currentAccount?.isValid() == true && sToken != null) {
                // The cookie pairs the stoken with a different account id depending on the token
                // version: a V2 token goes with mid, and an older one goes with stuid taken from
                // aid. Example: tokenStr T, isV2 true and mid M give stoken=T;mid=M, while isV2
                // false and aid A give stoken=T;stuid=A.
                val cookie = mapOf(
                    "Cookie" to if (sToken.isV2) {
                        "stoken=${sToken.tokenStr};mid=${currentAccount.mid}"
                    } else {
                        "stoken=${sToken.tokenStr};stuid=${currentAccount.aid}"
                    }
                )
                // The cookie is added as an extra header alongside the standard request headers.
                val headers = RequestUtils.createHeaders(extraHeaders = cookie)
                val params = hashMapOf(
                    "action_ticket" to actionTicket
                )
                bindThirdPartyBySToken(
                            headers,
                            RequestUtils.createSign(params),
                            RequestUtils.createBody(params)
                        ).dispatchDefault().handleResponse { responseAction ->
                    when (responseAction) {
                        is ResponseAction.GetEntitySuccess -> {
                            val entity = responseAction.entity
                            handleBindThirdPartyBySTokenEntity(
                                entity,
                                loginType,
                                thirdPartyToken,
                                thirdPartySignInTime,
                                callback
                            )
                        }
                        is ResponseAction.Failure -> {
                            callback.invoke(BindThirdPartyBySTokenAction.Failure(responseAction.exception))
                        }
                        is ResponseAction.ActionTicketInvalid -> {
                            // An invalid action ticket becomes an AccountApiException with a fixed
                            // code. The server's displayable message is kept as the displayable
                            // text and is also embedded in the debug message.
                            callback.invoke(
                                BindThirdPartyBySTokenAction.Failure(
                                    AccountApiException(
                                        code = -20352,
                                        debugMsg = "-3003 bind thirdPartyBySToken ${responseAction.displayableMsg}",
                                        displayableMsg = responseAction.displayableMsg
                                    )
                                )
                            )
                        }
                        else -> {
                            val msg = "unexpected responseAction in bindThirdPartyBySToken"
                            callback.invoke(
                                BindThirdPartyBySTokenAction.Failure(
                                    AccountNetUnExpectedException(
                                        debugMsg = msg
                                    )
                                )
                            )
                            LogUtils.e(msg)
                        }
                    }
                }
            } else {
                // This path fails locally with an AccountNetUnExpectedException and logs a
                // warning; no request is made.
                val msg = "currentAccount is null or invalid in bindThirdPartyBySToken"
                callback.invoke(
                    BindThirdPartyBySTokenAction.Failure(
                        AccountNetUnExpectedException(
                            debugMsg = msg
                        )
                    )
                )
                LogUtils.w("stoken is not valid, getBySToken failure")
            }
        }
    }

    /**
     * Mirrors handleRegisterByThirdPartyEntity for the bind reply. A null Account is reported and
     * returned as a Failure; otherwise the account becomes current and joins sign-in history
     * before Success is sent.
     */
    internal fun handleBindThirdPartyBySTokenEntity(
        entity: BindThirdPartyBySTokenEntity,
        loginType: LoginType,
        thirdPartyToken: String,
        thirdPartySignInTime: Long,
        callback: (BindThirdPartyBySTokenAction) -> Unit
    ) {
        val account = entity.toAccount(loginType, thirdPartyToken, thirdPartySignInTime)
        if (account == null) {
            val exception = AccountNetUnExpectedException(debugMsg = "account is null in ${javaClass.simpleName}")
            ReportUtils.reportOtherLoginEndFailure(
                loginType = OtherLoginInEvent.fromLoginType(loginType),
                errorCode = EventConstants.ERROR_CODE_LOCAL
            )
            callback.invoke(BindThirdPartyBySTokenAction.Failure(exception))
            return
        }
        AccountManager.updateCurrentAccountAndSignInHistory(account)
        callback.invoke(BindThirdPartyBySTokenAction.Success(account))
    }
}
