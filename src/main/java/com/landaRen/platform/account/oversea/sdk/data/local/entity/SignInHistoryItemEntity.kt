/*
 * Pairs one stored account with a Long time of its last sign-in, which Gson keeps under fixed JSON
 * keys.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

data class SignInHistoryItemEntity(
    @SerializedName("account_entity")
    val accountEntity: LocalAccountEntity,
    @SerializedName("last_signed_in_time_millis")
    val lastSignedInTimeMillis: Long,
)
