package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface AppLoginByPasswordAction {
    data class Success(val account: Account) : AppLoginByPasswordAction
    data class Failure(val exception: AccountException) : AppLoginByPasswordAction
    data class NeedReactivate(val reactiveActionTicket: String) : AppLoginByPasswordAction
    data class NeedBindEmail(val account: Account, val bindEmailActionTicket: String) : AppLoginByPasswordAction
    class NeedRiskVerify(val verifyActionTicket: String, val displayableMsg: String, val callback: (RiskyVerifyAction) -> Unit) : AppLoginByPasswordAction
    class NeedVietnamRealName(val realNameActionTicket: String, val callback: (VietnamRealNameAction) -> Unit) : AppLoginByPasswordAction
    class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?, val callback: (AgeVerifyAction) -> Unit) : AppLoginByPasswordAction
    data class NeedProtectiveBan(val displayableMsg: String) : AppLoginByPasswordAction
    data class NeedSetPassword(val displayableMsg: String) : AppLoginByPasswordAction
    data class WrongAccountPassword(val displayableMsg: String) : AppLoginByPasswordAction
    data class NeedAccountBan(val displayableMsg: String) : AppLoginByPasswordAction
    data class NeedAgeVerifyBan(val displayableMsg: String) : AppLoginByPasswordAction
}
