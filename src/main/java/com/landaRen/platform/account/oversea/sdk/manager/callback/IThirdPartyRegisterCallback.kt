/*
 * Register result: the Account on success or an AccountException on failure; there is no cancel or
 * close path.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * third party register
 *
 */
interface IThirdPartyRegisterCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}
