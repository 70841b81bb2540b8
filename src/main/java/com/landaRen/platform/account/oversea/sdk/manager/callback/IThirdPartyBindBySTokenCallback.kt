/*
 * Callback form of the bind result: onSuccess and onFailure take the same types as the fields of
 * BindThirdPartyBySTokenAction's Success and Failure.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * bave thirdParty binding success
 * 使用三方账号在已登录态下绑定成功
 */
interface IThirdPartyBindBySTokenCallback {
    fun onSuccess(account: Account)
    fun onFailure(exception: AccountException)
}
