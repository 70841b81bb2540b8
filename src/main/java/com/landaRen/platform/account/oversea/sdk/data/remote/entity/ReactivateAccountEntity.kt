/*
 * Parses the reply to reactivating an account and builds an Account from its token and user info.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class ReactivateAccountEntity(
    @SerializedName("token") val tokenEntity: TokenEntity?,
    @SerializedName("user_info") val userInfoEntity: UserInfoEntity?
) {
    /**
     * Third-party token and sign-in time are nullable here, so a reactivation not made through a
     * third party can pass null for both.
     */
    fun toAccount(
        loginType: LoginType,
        thirdPartyToken: String?,
        thirdPartySignInTime: Long?
    ) = getAccount(
        userInfo = userInfoEntity,
        loginType = loginType,
        sTokenEntity = tokenEntity,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime
    )
}
