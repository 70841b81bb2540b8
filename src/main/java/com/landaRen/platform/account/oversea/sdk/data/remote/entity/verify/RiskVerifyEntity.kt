/*
 * Carries a risk ticket and verification string from the server, with the nested VerifyStrEntity
 * holding a ticket and verification type.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.annotations.SerializedName

data class RiskVerifyEntity(
    @SerializedName("risk_ticket")
    val riskTicket: String?,
    @SerializedName("verify_str")
    val verifyStr: String?

) {
    /**
     * Codes distinguishing the two verification kinds.
     */
    companion object {
        const val VERIFY_TYPE_AIGIS = 1
        const val VERIFY_TYPE_RISK_VERIFY = 2
    }

    data class VerifyStrEntity(
        @SerializedName("ticket")
        val ticket: String?,
        @SerializedName("verify_type")
        val verifyType: Int?
    )
}
