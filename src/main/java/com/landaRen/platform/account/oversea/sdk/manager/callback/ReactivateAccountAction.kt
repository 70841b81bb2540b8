/*
 * Closed result for reactivating an account: success, or failure wrapping an AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

sealed interface ReactivateAccountAction {

    /**
     * Holds only Unit, so all instances are equal.
     */
    data class Success(val unit: Unit = Unit) : ReactivateAccountAction

    data class Failure(val exception: AccountException) : ReactivateAccountAction
}
