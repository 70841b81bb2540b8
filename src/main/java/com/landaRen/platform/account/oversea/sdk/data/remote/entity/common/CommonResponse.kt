package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/**
 * Generic envelope for every response: data is read only when isSuccess() holds, and each helper
 * tests retcode against one fixed code.
 */
data class CommonResponse<T>(
    @SerializedName("retcode")
    val retCode: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: T?
) {
    fun isSuccess(): Boolean {
        // Zero alone means success; every other code, listed or not, is a failure.
        return retCode == 0
    }

    fun isTokenInvalid(): Boolean {
        return retCode == -100
    }

    fun needCaptcha(): Boolean {
        return retCode == -3101
    }

    fun needRiskVerifyNewDevice(): Boolean {
        return retCode == -3239
    }

    fun needRiskVerifyOtherReason(): Boolean {
        return retCode == -3240
    }

    fun signInRiskRejected(): Boolean {
        return retCode == -3104
    }

    fun needVNRealname(): Boolean {
        return retCode == -3264
    }

    fun needProtectiveBan(): Boolean {
        return retCode == -3105
    }

    fun needStrongPassword(): Boolean {
        return retCode == -3228
    }

    fun needSetPassword(): Boolean {
        return retCode == -3233
    }

    fun wrongAccountPassword(): Boolean {
        return retCode == -3208
    }

    fun isActionTicketInvalid(): Boolean {
        return retCode == -3003
    }

    fun isEmailRegistered(): Boolean {
        return retCode == -3204
    }

    fun isVerificationCodeInvalid(): Boolean {
        return retCode == -3205
    }

    /**
     * Codes from -4200 to -4213 below belong to the age verification checks.
     */
    fun needAccountBan(): Boolean = retCode == -3201

    fun needAgeVerifyBan(): Boolean = retCode == -4211
    fun needAgeVerify(): Boolean = retCode == -4212
    fun needAgeVerifyOnThirdPartyRegistration(): Boolean = retCode == -4213
    fun ageGateInvalidVerify(): Boolean = retCode == -4200
    fun ageGateInvalidPayload(): Boolean = retCode == -4209
}
