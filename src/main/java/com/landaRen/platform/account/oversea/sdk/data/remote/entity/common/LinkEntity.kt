/*
 * Gson shape for one linked third-party account: its platform, union id and nickname, each
 * nullable.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class LinkEntity(
    @SerializedName("thirdparty")
    val thirdParty: String?,
    @SerializedName("union_id")
    val unionId: String?,
    @SerializedName("nickname")
    val nickname: String?,
)
