/*
 * Carries the outcome of binding a third party by SToken: either a Success with the Account, or a
 * Failure with the AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface BindThirdPartyBySTokenAction {

    data class Success(
        val account: Account
    ) : BindThirdPartyBySTokenAction

    data class Failure(
        val exception: AccountException
    ) : BindThirdPartyBySTokenAction
}
