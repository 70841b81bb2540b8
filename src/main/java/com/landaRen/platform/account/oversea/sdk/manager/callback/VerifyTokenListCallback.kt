package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException

/**
 * Unlike VerifyTokenCallback, this reports one result for the whole list and names no token.
 */
interface VerifyTokenListCallback {
    fun onSuccess()

    fun onFailure(e: AccountException)
}
