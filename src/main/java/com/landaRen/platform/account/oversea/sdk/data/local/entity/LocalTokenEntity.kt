/*
 * Pairs a token string with an integer type, which Gson stores under token_type and token.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

data class LocalTokenEntity(
    @SerializedName("token_type")
    val tokenType: Int,
    @SerializedName("token")
    val token: String
)
