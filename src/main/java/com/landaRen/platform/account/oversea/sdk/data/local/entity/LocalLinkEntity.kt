/*
 * Describes one third-party link of an account, with three required strings that Gson reads and
 * writes under the keys shown.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

data class LocalLinkEntity(
    @SerializedName("thirdParty")
    val thirdParty: String,
    @SerializedName("union_id")
    val unionId: String,
    @SerializedName("nickname")
    val nickname: String
)
