package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so configs starts as an empty map when not otherwise set.
 */
data class ABTestEntity(
    @SerializedName("code")
    val code: String = "",

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("config_id")
    val configId: String = "",

    @SerializedName("period_id")
    val periodId: String = "",

    @SerializedName("version")
    val version: String = "",

    val configs: HashMap<String, String> = hashMapOf()
)
