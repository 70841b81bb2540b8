package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Outcome of checking a token. As with the login outcomes, the cases holding a callback are plain
 * classes and compare by identity.
 */
sealed interface VerifyTokenAction {
    data class Success(val account: Account) : VerifyTokenAction
    data class Failure(val exception: AccountException) : VerifyTokenAction
    data class TokenInvalid(val displayableMsg: String) : VerifyTokenAction
    class NeedVietnamRealName(val realNameActionTicket: String, val callback: (VietnamRealNameAction) -> Unit) : VerifyTokenAction
    class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?, val callback: (AgeVerifyAction) -> Unit) : VerifyTokenAction
    data class NeedAgeVerifyBan(val displayableMsg: String) : VerifyTokenAction
}
