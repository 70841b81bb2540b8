/*
 * Wraps the list of stored sign-ins under the JSON key data. empty() returns a history with no
 * entries.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

data class SignInHistoryEntity(
    @SerializedName("data")
    val data: List<SignInHistoryItemEntity>
) {
    companion object {

        fun empty(): SignInHistoryEntity {
            return SignInHistoryEntity(emptyList())
        }
    }
}
