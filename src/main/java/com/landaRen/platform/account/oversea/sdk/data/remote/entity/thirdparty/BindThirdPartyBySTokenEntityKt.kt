/*
 * Turns the response of binding a third party by SToken into an Account, tagging it with the
 * provider type and token.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal fun BindThirdPartyBySTokenEntity.toAccount(
    thirdPartyType: String,
    thirdPartyToken: String,
): Account? {
    // No sTokenEntity is passed, unlike the register and sign-in mappings, and the sign-in time is
    // the clock at mapping.
    return getAccount(
        userInfo,
        loginType = LoginType.fromName(thirdPartyType),
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = System.currentTimeMillis()
    )
}
