/*
 * Parses the email registration reply, which holds a token and user info, and converts it to an
 * Account.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class RegisterByEmailEntity(
    @SerializedName("token") val token: TokenEntity?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?
) {
    /**
     * Passes only user info, token and login type to getAccount; the declared return type is
     * nullable, so callers must handle a null account.
     */
    fun toAccount(loginType: LoginType): Account? {
        return getAccount(
            userInfo = userInfo,
            loginType = loginType,
            sTokenEntity = token
        )
    }
}
