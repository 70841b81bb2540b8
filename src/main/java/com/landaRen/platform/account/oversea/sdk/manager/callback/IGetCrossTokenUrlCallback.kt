/*
 * Extends IPassportTokenCallback, redeclares its onFailure, and adds onSuccess carrying the
 * cross-login URL string.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Get cross token url
 *
 */
interface IGetCrossTokenUrlCallback: IPassportTokenCallback {
    fun onSuccess(crossLoginUrl: String)
    override fun onFailure(exception: AccountException)

}
