/*
 * Carries the login-by-auth-ticket response as parsed by Gson: a token, user info and two optional
 * action tickets. needReactive and needBindEmail report whether their ticket is present. toAccount
 * hands the user info and token, with the caller's login type, to getAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

data class AppLoginByAuthTicketEntity(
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
){
    fun needReactive(): Boolean {
        // Elvis binds tighter than >, so this reads (length ?: 0) > 0. A null or empty ticket
        // gives false, and any non-empty ticket gives true.
        return reactivateActionTicket?.length?:0 > 0
    }

    fun needBindEmail(): Boolean {
        return bindEmailActionTicket?.length?:0 > 0
    }

    fun toAccount(loginType: LoginType): Account? {
        // Neither extUserInfo nor the action tickets are passed to getAccount.
        return getAccount(userInfo, tokenEntity, loginType = loginType)
    }
}
