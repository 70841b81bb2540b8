/*
 * Checks the current account's tokens and signs the user out when the results show the session is
 * unusable. invoke first requires a current, signed-in account, and otherwise signs out and fails
 * at once. It then counts the tokens given and starts one check per token, sending every result
 * into a single shared callback object. That object updates or removes tokens on the account and
 * counts down. When the count reaches zero, it either signs out and reports failure or saves the
 * account and reports success.
 */
package com.landaren.platform.account.oversea.sdk.domain

import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.SignInManager
import com.landaren.platform.account.oversea.sdk.manager.TokenManager
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.VerifyTokenListCallback

class VerifyTokensUseCase() {

    fun invoke(
        sTokenList: List<Token.SToken>? = null,
        cTokenList: List<Token.CToken>? = null,
        lTokenList: List<Token.LToken>? = null,
        callback: VerifyTokenListCallback? = null
    ) {
        val accountInfo = AccountManager.getCurrentAccount()
        // Without a signed-in current account there is nothing to check against. In-memory and
        // local sign-in data are cleared, and the caller gets -20008 before any token check
        // starts.
        if (accountInfo == null || !AccountManager.isSignedIn()) {
            // 强制退出登录
            SignInManager.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
            callback?.onFailure(
                AccountSystemException(
                    -20008,
                    "user is not signed in when calling verifyTokens"
                )
            )
            return
        }
        // Counts the checks still waiting. If every list is empty or null, no check runs and the
        // result is reported at once.
        var tokenCount = (sTokenList?.size ?: 0) + (cTokenList?.size ?: 0) + (lTokenList?.size ?: 0)
        // One object receives every token's result, so the counter, the sign-out flag and the last
        // error code are shared across all results.
        val verifyTokenCallback = object : VerifyTokenCallback {
            var forceSignOut = false
            // This code is reported only when no failure has arrived. Otherwise each failure
            // overwrites it: a -3201 on one token followed by a -100 on a CToken signs out and
            // reports -100.
            var errorCode = -20001
            override fun onSuccess(token: Token) {
                tokenCount--
                accountInfo.updateToken(token)
                AccountManager.updateCurrentAccountAndSignInHistory(accountInfo)
                if (tokenCount == 0) {
                    onAllResultsReturned()
                }
            }

            override fun onFailure(token: Token, e: AccountException) {
                val errorCode = e.code
                this.errorCode = errorCode
                when (errorCode) {
                    // 海外特殊报错码要强制退出登录态
                    -3203,
                    -3201 -> {
                        forceSignOut = true
                    }

                    -100 -> {
                        // An invalid SToken ends the session. An invalid CToken or LToken is only
                        // removed, which can still make isValid fail later.
                        if (token is Token.SToken) {
                            forceSignOut = true
                        } else {
                            // ltoken/ctoken 只对 jscode=100 退出报错码响应清除
                            accountInfo.deleteToken(token)
                        }
                    }
                    else -> {
                        // Codes such as -3264 from the real-name case are only logged. The token
                        // stays, and the session survives unless another result forces sign-out.
                        LogUtils.e("verifyTokens onFailure with unhandled error, code=$errorCode")
                    }
                }
                // The count drops after the flag and code are recorded, so the final decision
                // includes this failure.
                tokenCount--
                if (tokenCount == 0) {
                    onAllResultsReturned()
                }
            }

            fun onAllResultsReturned() {
                // Sign-out follows if any failure set the flag, or if removed tokens left the
                // account invalid even with no flagged failure.
                if (forceSignOut || !accountInfo.isValid()) {
                    // 强制退出登录
                    SignInManager.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
                    callback?.onFailure(
                        AccountApiException(
                            errorCode,
                            "verifyTokens sign out, forceSignOut=$forceSignOut",
                            ""
                        )
                    )
                } else {
                    // The account is saved again so that tokens deleted by failures are persisted
                    // as well as the successes.
                    AccountManager.updateCurrentAccountAndSignInHistory(accountInfo)
                    callback?.onSuccess()
                }
            }
        }

        // This call is needed because no callback will ever bring the count to zero. With no
        // tokens, the outcome depends only on accountInfo.isValid().
        if (tokenCount == 0) {
            verifyTokenCallback.onAllResultsReturned()
            return
        }
        sTokenList?.forEach {
            // Each SToken in the list starts its own check, and that list element is what the
            // shared callback receives. Each action type is turned into an error code the callback
            // handles.
            TokenManager.verifySToken(accountInfo) { action ->
                when (action) {
                    is VerifyTokenAction.Success -> {
                        verifyTokenCallback.onSuccess(it)
                    }
                    is VerifyTokenAction.Failure -> {
                        verifyTokenCallback.onFailure(it, action.exception)
                    }
                    is VerifyTokenAction.TokenInvalid -> {
                        // The code -100 makes an invalid SToken force sign-out through the same
                        // branch as a server -100.
                        verifyTokenCallback.onFailure(
                            it,
                            AccountApiException(
                                -100,
                                "Token Invalid",
                                ""
                            )
                        )
                    }
                    is VerifyTokenAction.NeedVietnamRealName -> {
                        // onFailure has no case for -3264, so this result is only logged and
                        // counted.
                        verifyTokenCallback.onFailure(
                            it,
                            AccountApiException(
                                -3264,
                                "Need Vietnam Real Name",
                                ""
                            )
                        )
                    }
                }
            }
        }
        cTokenList?.forEach {
            // Cookie tokens and L tokens report straight into the shared callback, so their
            // results drive the same counter.
            TokenManager.verifyCookieToken(
                cookieTokenData = it,
                account = accountInfo,
                callback = verifyTokenCallback
            )
        }
        lTokenList?.forEach {
            TokenManager.verifyLToken(
                lTokenData = it,
                account = accountInfo,
                callback = verifyTokenCallback
            )
        }
    }
}
