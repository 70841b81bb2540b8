/*
 * Turns a reactivation reply into a nullable Account through getAccount. It can also carry the
 * token and sign-in time of a third-party login alongside the server token and user info.
 */
@file:JvmName("ReactivateAccountEntityKt")

package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * Both third-party arguments default to null, so callers can leave them out, and named arguments
 * tie each value to its getAccount parameter.
 */
fun ReactivateAccountEntity.toAccount(
    loginType: LoginType,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null
): Account? = getAccount(
    userInfo = userInfoEntity,
    sTokenEntity = tokenEntity,
    loginType = loginType,
    thirdPartyToken = thirdPartyToken,
    thirdPartySignInTime = thirdPartySignInTime
)
