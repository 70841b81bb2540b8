/*
 * Gson shape for extra user info carrying an optional guardian email.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class ExtUserInfoEntity(
    @SerializedName("guardian_email")
    val guardianEmail: String?
)
