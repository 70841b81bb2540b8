/*
 * Two-way result callback: onSuccess gets an Account, onFailure gets the AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

interface ExchangeTokenCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}
