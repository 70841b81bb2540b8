/*
 * Collects fixed English error-message strings as compile-time constants, with no state or logic.
 * Const values are inlined into the code that uses them, so changing a text takes effect only
 * where that code is recompiled.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

object ErrorMessage {
    const val UNKNOWN_MMT_TYPE = "unknown mmt type"

    const val NULL_SIGN_IN_API_SERVICE = "sign in api service is null"

    const val NULL_SIGN_UP_API_SERVICE = "sign up api service is null"

    const val NULL_THIRD_PARTY_SIGN_IN_API_SERVICE = "third party sign in api service is null"

    /**
     * Shares its name with InternalErrorCode.THIRD_PARTY_BIND (-20801), but it is a separate plain
     * string with no link to that code.
     */
    const val THIRD_PARTY_BIND = "third party account needs to bind"

    const val ERR_MSG_GEETEST_ENCODE_EXCEPTION = "exception when encode geetest success result"

    const val NETWORK_TIMEOUT = "network timeout"

    const val ERROR_COMMON_UNKNOWN = "Unknown Error"

    const val GEETEST_ERR_TIP = "geetest failed"

    const val ACCOUNT_HAS_BEEN_SUSPENDED = "Your LandaDor account has been suspended"

    const val ACCOUNT_NEED_RESET_PASSWORD_TIP =
        "Due to protective ban, account needs reset password"

    const val ACCOUNT_DELETING_ERR_TIP = "account deleting"

    const val NETWORK_ERR_TIP = "network err, retry please"

    const val ACCOUNT_NO_REACTIVATE_TICKET_ERR_TIP = "no reactivate ticket"
    const val ERROR_ACCOUNT_NOT_VALID = "Account is not valid, check if user signed in"
}
