/*
 * On success, returns which ThirdPartyType produced the token together with the token string;
 * failures come as an AccountException.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType

/**
 * third party login
 *
 */
interface IThirdPartyTokenCallback {
    fun onSuccess(type: ThirdPartyType, token: String)
    fun onFailure(exception: AccountException)
}
