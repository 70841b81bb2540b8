/*
 * Holds the Gson-parsed reply to binding a third party with an SToken: user info and extended user
 * info, with no token. toAccount turns that reply into an Account.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

class BindThirdPartyBySTokenEntity(
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?
) {
    /**
     * Only the user info goes to getAccount, with no token entity. The sign-in time comes from the
     * caller rather than from the clock.
     */
    fun toAccount(loginType: LoginType, thirdPartyToken: String, thirdPartySignInTime: Long): Account? {
        return getAccount(
            userInfo,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = thirdPartySignInTime
        )
    }
}
