/*
 * Reads the age gate flag from a config reply, where the flag arrives as text.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

class GetConfigEntity(
    @SerializedName("age_gate_enabled")
    val ageGateEnabled: String?
) {
    /**
     * Only a case-insensitive "true" gives true; null or any other text gives false.
     */
    val isAgeGateEnabled
        get() = ageGateEnabled?.equals("true", ignoreCase = true) ?: false
}
