package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName

/**
 * Description: get action ticket by s token entity
 */
internal data class GetActionTicketBySTokenEntity(
    @SerializedName("ticket") val ticket: String?,
    @SerializedName("account_info") val userInfo: Map<String, Any>?,
)
