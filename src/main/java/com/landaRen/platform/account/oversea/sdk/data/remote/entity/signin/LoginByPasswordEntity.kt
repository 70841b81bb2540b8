/*
 * Holds the Gson-parsed reply to a password sign-in. It carries an optional token and optional
 * user info, plus two optional strings whose presence signals an extra step before sign-in can
 * finish.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * needReactive and needBindEmail return true only when their string is non-null and non-empty, so
 * a null field gives false without any null check.
 */
data class LoginByPasswordEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    // 判断是否需要重新激活账号
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?
) {
    /**
     * 是否需要重新激活账号
     */
    fun needReactive() = reactivateActionTicket?.isNotEmpty() == true

    /**
     * 是否需要绑定邮箱
     */
    fun needBindEmail() = bindEmailActionTicket?.isNotEmpty() == true
}
