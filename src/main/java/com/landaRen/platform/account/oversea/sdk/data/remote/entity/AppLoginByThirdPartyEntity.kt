/*
 * Holds the Gson-parsed reply to a third-party login: the token, the user info, extended user
 * info, an action type and three optional action tickets. Each need check turns one ticket into a
 * yes or no. toAccount builds the account from the user info, the token and the third-party token.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class AppLoginByThirdPartyEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?,
    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("bind_thirdparty_action_ticket")
    val bindThirdPartyActionTicket: String?,
) {
    /**
     * Uses the same rule as the other two checks, written in a different form. A null or empty
     * ticket gives false.
     */
    fun needReactive(): Boolean {
        return reactivateActionTicket != null && reactivateActionTicket.isNotEmpty()
    }

    fun needBindEmail(): Boolean {
        // A safe call on a null ticket yields null, and null == true is false, so no ticket means
        // no binding.
        return bindEmailActionTicket?.isNotEmpty() == true
    }

    fun needBindThirdParty(): Boolean {
        return bindThirdPartyActionTicket?.isNotEmpty() == true
    }

    /**
     * The sign-in time is read from the system clock at the moment of conversion, so a late call
     * records a later time. The bind-email ticket is passed on as it stands, even when it is null
     * or empty.
     */
    fun toAccount(loginType: LoginType, thirdPartyToken:String): Account? {
        return getAccount(
            userInfo,
            tokenEntity,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = System.currentTimeMillis(),
            bindEmailTicket = bindEmailActionTicket
        )
    }
}
