/*
 * Sign-in outcomes: a ready Account, an Account that still needs an email bound along with a
 * ticket for it, a failure, or a cancel code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Login callback
 *
 */
interface ISignInCallback {
    fun onSuccess(account: Account)
    fun onBindEmail(account: Account, bindEmailTicket: String)
    fun onFailure(exception: AccountException)
    fun onCancel(code: Int)
}
