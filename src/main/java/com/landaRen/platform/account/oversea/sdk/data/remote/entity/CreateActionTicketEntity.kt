/*
 * Holds a Gson-parsed reply that carries an action ticket, the lists of verify-method combinations
 * that go with it, and user info. Any of these fields may be null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class CreateActionTicketEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("verify_method_combinations")
    val verifyMethodCombinations: List<VerifyMethodsEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?
)
