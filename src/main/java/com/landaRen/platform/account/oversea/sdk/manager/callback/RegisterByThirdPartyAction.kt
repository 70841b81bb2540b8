/*
 * Closed result for third-party registration: the created Account, an AccountException, or a
 * request for a stronger password.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface RegisterByThirdPartyAction {

    data class Success(val account: Account) : RegisterByThirdPartyAction

    data class Failure(val exception: AccountException) : RegisterByThirdPartyAction

    /**
     * Carries just a message meant for display.
     */
    data class NeedStrongPassword(
        val displayableMsg: String,
    ) : RegisterByThirdPartyAction
}
