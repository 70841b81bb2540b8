package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.google.gson.annotations.SerializedName

/**
 * 验证方式组合
 */
data class VerifyMethodCombinationEntity(
    @SerializedName("verify_methods")
    val verifyMethods: List<Int>?
)
