/*
 * Sealed with only a Failure case carrying an AccountException; there is no success case.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface LoadTicketAction {

    data class Failure(
        val exception: AccountException
    ) : LoadTicketAction
}
