/*
 * Parses the reply to registering through a third party and builds an Account from its token and
 * user info.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class RegisterByThirdPartyEntity(
    @SerializedName("token") val tokenEntity: TokenEntity?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info") val extUserInfo: ExtUserInfoEntity?
) {
    /**
     * Unlike the reactivation entity, the third-party token and sign-in time are non-null here, so
     * the caller must have both before converting.
     */
    fun toAccount(
        loginType: LoginType,
        thirdPartyToken: String,
        thirdPartySignInTime: Long
    ) = getAccount(
        userInfo = userInfo,
        sTokenEntity = tokenEntity,
        loginType = loginType,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime
    )
}
