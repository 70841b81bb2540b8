package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * 使用邮箱注册的实体建模
 */
data class RegisterByEmailEntity(
    @SerializedName("token")
    val token: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?
)
