/*
 * Gson shape pairing a token string with its integer type, both of them nullable.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class TokenEntity(
    @SerializedName("token_type")
    val tokenType: Int?,
    @SerializedName("token")
    val token: String?
)
