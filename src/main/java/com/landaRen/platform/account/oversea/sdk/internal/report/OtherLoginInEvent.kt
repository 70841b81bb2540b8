/*
 * Supplies the report name, action ID, result codes and stage codes for third-party login events,
 * and maps a login source to a numeric type code. Both mapping functions use the same private type
 * constants, so a Google, Facebook or Twitter login yields the same code whether it arrives as a
 * ThirdPartyType code string or as a LoginType.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType

@Keep
internal object OtherLoginInEvent {

    const val NAME = "otherLogin"

    const val ACTION_ID = 1107
    const val RESULT_SUCCESS = 1
    const val RESULT_FAILURE = 2

    const val STAGE_API_CALL = 1
    const val STAGE_RISK_VERIFY_START = 2
    const val STAGE_RISK_VERIFY_END = 3
    const val STAGE_VN_REALNAME_START = 4
    const val STAGE_VN_REALNAME_END = 5
    const val STAGE_SIGN_IN_END = 6
    const val STAGE_BIND_EMAIL_OPEN = 7
    const val STAGE_BIND_EMAIL_CLOSE = 8
    const val STAGE_THIRD_REG_BIND_EMAIL = 9

    private const val TYPE_FACEBOOK = 1
    private const val TYPE_TWITTER = 2
    private const val TYPE_GOOGLE = 3
    private const val TYPE_HOYOLAB = 9
    private const val TYPE_LOGIN_AFTER_REGISTER = 11

    /**
     * Returned by both mappers when no case matches.
     */
    private const val TYPE_UNKNOWN = 0

    /**
     * Compares the string with each ThirdPartyType typeCode in turn; a string equal to
     * ThirdPartyType.GOOGLE.typeCode returns 3, and an unmatched or empty string returns 0.
     */
    fun fromThirdPartyType(type: String) = when (type) {
        ThirdPartyType.GOOGLE.typeCode -> TYPE_GOOGLE
        ThirdPartyType.FACEBOOK.typeCode -> TYPE_FACEBOOK
        ThirdPartyType.TWITTER.typeCode -> TYPE_TWITTER
        else -> TYPE_UNKNOWN
    }

    /**
     * Covers two AUTHTICKET cases that the string mapper lacks: HOYOLAB maps to 9 and
     * LOGIN_AFTER_REGISTER maps to 11. Any other LoginType gives 0.
     */
    fun fromLoginType(loginType: LoginType): Int {
        return when (loginType) {
            LoginType.GOOGLE -> TYPE_GOOGLE
            LoginType.FACEBOOK -> TYPE_FACEBOOK
            LoginType.TWITTER -> TYPE_TWITTER
            LoginType.AUTHTICKET.HOYOLAB -> TYPE_HOYOLAB
            LoginType.AUTHTICKET.LOGIN_AFTER_REGISTER -> TYPE_LOGIN_AFTER_REGISTER
            else -> TYPE_UNKNOWN
        }
    }

}
