package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.api.getTokenApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.toAccount
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.constant.RetErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction

/** Checks a stored sToken with the server and trades it for other tokens; a verified account becomes current. */
internal object TokenManager {

    fun verifySToken(
        account: Account,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        callback: (VerifyTokenAction) -> Unit,
    ) {
        val sToken = account.sToken ?: return callback(VerifyTokenAction.TokenInvalid("no stoken stored"))
        val service = getTokenApiService { callback(VerifyTokenAction.Failure(it)) } ?: return
        val body = hashMapOf("token" to sToken.asTokenEntity(), "mid" to account.mid)
        service.verifySToken(
            RequestUtils.createHeaders(realNameParam = realNameParam, ageTicketParam = ageTicketParam),
            RequestUtils.createSign(body), RequestUtils.createBody(body)
        ).dispatchDefault().handleResponse { action ->
            when (action) {
                is ResponseAction.GetEntitySuccess -> {
                    val verified = action.entity.toAccount(account, account.loginType, account.thirdPartyToken, account.thirdPartySignInTime)
                    if (verified == null) {
                        callback(VerifyTokenAction.Failure(AccountNetUnExpectedException(debugMsg = "verifySToken answered no account")))
                    } else {
                        AccountManager.updateCurrentAccountAndSignInHistory(verified)
                        callback(VerifyTokenAction.Success(verified))
                    }
                }
                is ResponseAction.TokenInvalid -> callback(VerifyTokenAction.TokenInvalid(action.displayableMsg))
                is ResponseAction.NeedVietnamRealName -> callback(VerifyTokenAction.NeedVietnamRealName(action.realNameParams) {
                    if (it is VietnamRealNameAction.Success) verifySToken(account, action.realNameParams, ageTicketParam, callback)
                    else callback(VerifyTokenAction.Failure(AccountSystemException(-20107, "vn realname not passed")))
                })
                is ResponseAction.NeedAgeVerify -> callback(VerifyTokenAction.NeedAgeVerify(action.ageGatePayload, action.ageGateTime) {
                    if (it is AgeVerifyAction.Success) verifySToken(account, realNameParam, it.ageTicketId, callback)
                })
                is ResponseAction.NeedAgeVerifyBan -> callback(VerifyTokenAction.NeedAgeVerifyBan(action.displayableMsg))
                is ResponseAction.Failure -> callback(VerifyTokenAction.Failure(action.exception))
                else -> callback(VerifyTokenAction.Failure(AccountNetUnExpectedException(debugMsg = "Unexpected response action in verifySToken: $action")))
            }
        }
    }

    fun exchangeTokens(tokenTypes: List<Int>, callback: ExchangeTokenCallback) {
        val account = AccountManager.getCurrentAccount()
        val sToken = account?.sToken
            ?: return callback.onFailure(AccountSystemException(InternalErrorCode.ERROR_USER_NOT_SIGNED_IN, "user is not signed in when exchanging tokens"))
        val service = getTokenApiService { callback.onFailure(it) } ?: return
        val body = hashMapOf("token" to sToken.asTokenEntity(), "mid" to account.mid, "dst_token_types" to tokenTypes)
        service.getBySToken(RequestUtils.createHeaders(), RequestUtils.createSign(body), RequestUtils.createBody(body))
            .dispatchDefault().handleResponse { action ->
                val updated = (action as? ResponseAction.GetEntitySuccess)?.entity
                    ?.toAccount(account.loginType, sToken, account.thirdPartyToken, account.thirdPartySignInTime)
                when {
                    updated != null -> {
                        AccountManager.updateCurrentAccountAndSignInHistory(updated)
                        callback.onSuccess(updated)
                    }
                    action is ResponseAction.Failure -> callback.onFailure(action.exception)
                    action is ResponseAction.TokenInvalid -> callback.onFailure(AccountSystemException(RetErrorCode.RET_TOKEN_INVALID, action.displayableMsg))
                    else -> callback.onFailure(AccountNetUnExpectedException(debugMsg = "exchangeTokens failed: $action"))
                }
            }
    }
}
