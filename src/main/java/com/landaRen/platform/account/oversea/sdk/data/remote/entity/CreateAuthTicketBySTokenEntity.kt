/*
 * Holds a Gson-parsed reply in which the JSON key "ticket" fills authTicket, along with optional
 * user info.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class CreateAuthTicketBySTokenEntity(
    @SerializedName("ticket")
    val authTicket: String,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
)
