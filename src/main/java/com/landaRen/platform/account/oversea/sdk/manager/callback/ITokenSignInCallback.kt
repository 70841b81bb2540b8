/*
 * Token sign-in result: the Account or an AccountException, without the bind-email or cancel
 * branches of ISignInCallback.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * login done by token
 *
 */
interface ITokenSignInCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}
