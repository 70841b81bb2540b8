package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface AppLoginByAuthTicketAction {
    data class Success(val account: Account) : AppLoginByAuthTicketAction
    data class Failure(val exception: AccountException) : AppLoginByAuthTicketAction
    data class NeedReactivate(val reactiveActionTicket: String) : AppLoginByAuthTicketAction
    data class NeedBindEmail(val account: Account, val bindEmailActionTicket: String) : AppLoginByAuthTicketAction
    class NeedRiskVerify(val verifyActionTicket: String, val displayableMsg: String, val callback: (RiskyVerifyAction) -> Unit) : AppLoginByAuthTicketAction
    class NeedVietnamRealName(val realNameActionTicket: String, val callback: (VietnamRealNameAction) -> Unit) : AppLoginByAuthTicketAction
    class NeedAgeVerify(val ageGatePayload: String, val ageGateTime: String?, val callback: (AgeVerifyAction) -> Unit) : AppLoginByAuthTicketAction
    data class NeedProtectiveBan(val displayableMsg: String) : AppLoginByAuthTicketAction
    data class NeedAccountBan(val displayableMsg: String) : AppLoginByAuthTicketAction
    data class NeedAgeVerifyBan(val displayableMsg: String) : AppLoginByAuthTicketAction
}
