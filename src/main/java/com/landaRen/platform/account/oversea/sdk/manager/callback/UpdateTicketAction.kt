/*
 * Outcomes when updating a ticket: an AccountException failure, or a rejection carrying a
 * displayable message.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface UpdateTicketAction {

    data class Failure(val exception: AccountException) : UpdateTicketAction

    // 风险校验失败
    data class InvalidVerify(val displayableMsg: String) : UpdateTicketAction

    /**
     * Differs from InvalidVerify only by type, so callers must match on the class.
     */
    data class InvalidPayLoad(val displayableMsg: String) : UpdateTicketAction
}
