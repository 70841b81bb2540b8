package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * Description: verify s token entity
 */
data class VerifySTokenEntity(
    @SerializedName("tokens") val tokens: List<TokenEntity>?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?,
)
