package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * The outcome of a third-party login. Data classes compare by value. The cases holding a callback
 * are plain classes, so two of them are equal only when they are the same object.
 */
sealed interface AppLoginByThirdPartyAction {
    data class Success(val account: Account, val isNewRegister: Boolean) : AppLoginByThirdPartyAction
    data class Failure(val exception: AccountException) : AppLoginByThirdPartyAction
    data class NeedReactivate(val reactiveActionTicket: String) : AppLoginByThirdPartyAction
    data class NeedBindEmail(val account: Account, val bindEmailActionTicket: String, val previouslyInitiated: Boolean) : AppLoginByThirdPartyAction
    data class NeedBindThirdParty(val bindThirdPartyActionTicket: String) : AppLoginByThirdPartyAction
    class NeedRiskVerify(val verifyActionTicket: String, val displayableMsg: String, val callback: (RiskyVerifyAction) -> Unit) : AppLoginByThirdPartyAction
    class NeedVietnamRealName(val realNameActionTicket: String, val callback: (VietnamRealNameAction) -> Unit) : AppLoginByThirdPartyAction
    /**
     * Only ageGateTime may be null; the payload is always present.
     */
    class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?, val callback: (AgeVerifyAction) -> Unit) : AppLoginByThirdPartyAction
    class NeedAgeVerifyOnThirdPartyRegistration(val ageGatePayload: String, val callback: (AgeVerifyAction) -> Unit) : AppLoginByThirdPartyAction
    data class NeedProtectiveBan(val displayableMsg: String) : AppLoginByThirdPartyAction
    data class NeedAccountBan(val displayableMsg: String) : AppLoginByThirdPartyAction
    data class NeedAgeVerifyBan(val displayableMsg: String) : AppLoginByThirdPartyAction
}
