package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/** The account the passport server answers with; mid is its id across products. */
data class UserInfoEntity(
    @SerializedName("mid") val mid: String?,
    @SerializedName("aid") val aid: String?,
    @SerializedName("account_name") val accountName: String?,
    @SerializedName("area_code") val areaCode: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("links") val links: List<LinkEntity>?,
)
