/*
 * Holds the Gson-parsed reply to a password login: the token, the user info and two optional
 * action tickets. A caller checks the tickets to see whether the login must go on to reactivation
 * or to email binding. toAccount passes the user info, the token and the login type to getAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class AppLoginByPasswordEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?
) {
    /**
     * Returns true only for a ticket that is both present and non-empty, so a missing field and an
     * empty string give the same answer.
     */
    fun needReactive(): Boolean {
        return reactivateActionTicket != null && reactivateActionTicket.isNotEmpty()
    }

    fun needBindEmail(): Boolean {
        return bindEmailActionTicket != null && bindEmailActionTicket.isNotEmpty()
    }

    /**
     * The result is nullable because getAccount's result is passed straight through.
     */
    fun toAccount(loginType: LoginType): Account? {
        return getAccount(
            userInfo,
            tokenEntity,
            loginType = loginType
        )
    }
}
