/*
 * Closed result for resending the parent email: success with a cooldown, an AccountException
 * failure, or a rejection with a message.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface ResendParentEmailAction {
    data class Success(val cooldown: Int) : ResendParentEmailAction
    data class Failure(val exception: AccountException) : ResendParentEmailAction
    data class InvalidPayLoad(val displayableMsg: String) : ResendParentEmailAction
    /**
     * Same shape as InvalidPayLoad, so only the type tells them apart.
     */
    data class InvalidVerify(val displayableMsg: String) : ResendParentEmailAction
}
