/*
 * Reactivation result: the Account on success or an AccountException on failure, the same shape as
 * ITokenSignInCallback.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Reactivate callback
 *
 */
interface IReactivateCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}
