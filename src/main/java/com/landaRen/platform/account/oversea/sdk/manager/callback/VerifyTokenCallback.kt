package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.Token

/**
 * Both methods hand back the checked token, so the callback itself need not keep it.
 */
interface VerifyTokenCallback {
    fun onSuccess(token: Token)

    fun onFailure(token: Token, e: AccountException)
}
