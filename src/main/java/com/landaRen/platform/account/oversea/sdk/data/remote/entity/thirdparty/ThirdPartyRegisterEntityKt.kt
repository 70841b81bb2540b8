/*
 * Maps a third-party registration response to an Account, combining its user info and token with
 * the provider type and provider token.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal fun RegisterByThirdPartyEntity.toAccount(
    thirdPartyType: String,
    thirdPartyToken: String,
): Account? {
    // The sign-in time is taken from the clock when this runs, not from the response, and the
    // result may be null.
    return getAccount(
        userInfo,
        sTokenEntity = tokenEntity,
        loginType = LoginType.fromName(thirdPartyType),
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = System.currentTimeMillis()
    )
}
