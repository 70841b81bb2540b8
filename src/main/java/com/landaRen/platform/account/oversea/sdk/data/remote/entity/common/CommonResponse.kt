/*
 * Generic response envelope that Gson fills from the retcode, message and data fields. Callers
 * branch on the outcome through the predicate methods. Each predicate compares retCode with one
 * value, mostly a RetErrorCode constant. No predicate looks at message or data.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.internal.constant.RetErrorCode

data class CommonResponse<T>(
    @SerializedName("retcode")
    val retCode: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: T?
) {
    /**
     * Success is only retCode 0. A successful response can still have null data, so callers must
     * check data separately.
     */
    fun isSuccess(): Boolean {
        return retCode == 0
    }

    fun isTokenInvalid(): Boolean {
        return retCode == RetErrorCode.RET_TOKEN_INVALID
    }

    fun needCaptcha(): Boolean {
        return retCode == RetErrorCode.RET_NEED_CAPTCHA
    }

    fun needRiskVerifyNewDevice(): Boolean {
        return retCode == RetErrorCode.RET_RISK_NEED_VERIFY_FOR_NEW_DEVICE
    }

    fun needRiskVerifyOtherReason(): Boolean {
        return retCode == RetErrorCode.RET_RISK_NEED_VERIFY_FOR_OTHER_REASON
    }

    fun signInRiskRejected(): Boolean {
        return retCode == RetErrorCode.RET_LOGIN_REJECTED
    }

    fun needVNRealname(): Boolean {
        return retCode == RetErrorCode.RET_VN_REALNAME
    }

    fun needProtectiveBan(): Boolean {
        return retCode == RetErrorCode.RET_PROTECTIVE_BAN
    }

    fun needStrongPassword(): Boolean {
        return retCode == RetErrorCode.RET_PASSWORD_WEAK
    }

    fun needSetPassword(): Boolean {
        return retCode == RetErrorCode.RET_PASSWORD_NOT_SET
    }

    fun wrongAccountPassword(): Boolean {
        return retCode == RetErrorCode.RET_WRONG_ACCOUNT_PASSWORD
    }

    /**
     * Unlike its neighbours, this check compares against the literal -3003 instead of a
     * RetErrorCode constant.
     */
    fun isActionTicketInvalid(): Boolean {
        return retCode == -3003
    }

    fun isEmailRegistered(): Boolean {
        return retCode == RetErrorCode.RET_EMAIL_REGISTERED
    }

    fun isVerificationCodeInvalid(): Boolean {
        return retCode == RetErrorCode.RET_INVALID_VERIFICATION_CODE
    }

    fun needAccountBan(): Boolean = retCode == RetErrorCode.RET_ACCOUNT_BANNED

    /**
     * These age checks tell apart a ban, a required verification, a verification during
     * third-party registration, and two kinds of rejected age-gate submission, each by its own
     * code.
     */
    fun needAgeVerifyBan(): Boolean = retCode == RetErrorCode.RET_GENERAL_AGE_BAN
    fun needAgeVerify(): Boolean = retCode == RetErrorCode.RET_AGE_VERIFY
    fun needAgeVerifyOnThirdPartyRegistration(): Boolean = retCode == RetErrorCode.RET_AGE_VERIFY_THIRD_PARTY_REGISTER
    fun ageGateInvalidVerify(): Boolean = retCode == RetErrorCode.RET_AGE_GATE_INVALID_VERIFY
    fun ageGateInvalidPayload(): Boolean = retCode == RetErrorCode.RET_AGE_GATE_INVALID_PAYLOAD
}
