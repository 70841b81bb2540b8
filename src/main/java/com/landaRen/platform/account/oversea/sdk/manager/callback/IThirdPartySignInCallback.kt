/*
 * Both success paths pass isNewRegister, telling whether sign-in registered a new account;
 * onNeedBindEmail also supplies the ticket for binding an email.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * third party login by token
 *
 */
interface IThirdPartySignInCallback {
    fun onSuccess(account: Account, isNewRegister: Boolean)
    fun onNeedBindEmail(account: Account, bindEmailTicket: String, isNewRegister: Boolean)
    fun onFailure(exception: AccountException)
}
