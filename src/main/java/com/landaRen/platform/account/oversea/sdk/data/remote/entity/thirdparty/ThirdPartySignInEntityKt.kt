/*
 * Maps a third-party sign-in response to an Account from its user info and token, plus the
 * provider type and token.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal fun ThirdPartySignInEntity.toAccount(
    thirdPartyType: String,
    thirdPartyToken: String,
): Account? {
    // Unlike the register and bind mappings, the bind-email ticket is also handed to getAccount,
    // and the time comes from the current clock.
    return getAccount(
        userInfo,
        sTokenEntity = tokenEntity,
        loginType = LoginType.fromName(thirdPartyType),
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = System.currentTimeMillis(),
        bindEmailTicket = bindEmailActionTicket
    )
}
