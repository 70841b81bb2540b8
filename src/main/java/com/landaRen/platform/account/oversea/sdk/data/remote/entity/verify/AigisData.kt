/*
 * Holds the challenge parameters decoded from the data field of AigisEntity and checks whether
 * they are complete enough to start a verification.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.annotations.SerializedName

data class AigisData(
    @SerializedName("gt") val gt: String?,
    @SerializedName("new_captcha") val newCaptcha: Int,
    @SerializedName("challenge") val challenge: String?,
    @SerializedName("success") val success: Int,
    @SerializedName("use_v4") val useV4: Boolean,
    @SerializedName("risk_type") val riskType: String?
) {
    fun isValidAigisData(): Boolean {
        if (gt.isNullOrEmpty()) {
            return false
        }
        // gt is always required; useV4 then decides the second field, so useV4 true needs riskType
        // and false needs challenge, e.g. gt set, useV4 false, challenge empty gives false.
        if (useV4) {
            if (riskType.isNullOrEmpty()) {
                return false
            }
        } else {
            if (challenge.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }
}
