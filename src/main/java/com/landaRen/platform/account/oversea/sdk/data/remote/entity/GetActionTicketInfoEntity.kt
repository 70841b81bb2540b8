/*
 * Holds the parsed reply that carries an action ticket, the user's info and third-party binding
 * details; every field is nullable, so a missing JSON key leaves null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartyBindEntity

data class GetActionTicketInfoEntity(
    @SerializedName("action_ticket") val actionTicket: String?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?,
    @SerializedName("bind_thirdparty_ext") val bindThirdPartyExt: ThirdPartyBindEntity?
)
