/*
 * Lists the login methods as a sealed set of singletons, each with a wire name and a numeric code.
 * Only GOOGLE, FACEBOOK and TWITTER get distinct codes 1 to 3. The AUTHTICKET and PASSWORD kinds
 * and UNKNOWN all use 0, so only the name tells them apart. fromName turns a stored name back into
 * its object. isThirdParty and toRiskVerifyActionType classify a login for the handlers that start
 * risk checks.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import java.io.Serializable

sealed class LoginType constructor(
        val name: String,
        val code: Int
    ) : Serializable {
    /**
     * HoYoLab
     */
    sealed class AUTHTICKET(name: String) : LoginType(name, 0) {
        object HOYOLAB : AUTHTICKET("auth_ticket")
        object LOGIN_AFTER_REGISTER : AUTHTICKET("login_after_register")
    }

    /**
     * 三方账号
     */
    object GOOGLE : LoginType("gl", 1)
    object FACEBOOK : LoginType("fb", 2)
    object TWITTER : LoginType("tw", 3)

    /**
     * 其它
     */
    sealed class PASSWORD(name: String) : LoginType(name, 0) {
        object EMAIL : PASSWORD("password_email")
        object USERNAME : PASSWORD("password_username")
    }

    object UNKNOWN : LoginType("unknown", 0)

    /**
     * Of the two AUTHTICKET kinds only HOYOLAB counts; LOGIN_AFTER_REGISTER, both PASSWORD kinds
     * and UNKNOWN return false.
     */
    fun isThirdParty() = this == GOOGLE || this == FACEBOOK || this == TWITTER || this == AUTHTICKET.HOYOLAB

    fun toRiskVerifyActionType(): RiskVerifyActionType {
        return when (this) {
            GOOGLE -> {
                RiskVerifyActionType.TYPE_GOOGLE
            }

            FACEBOOK -> {
                RiskVerifyActionType.TYPE_FB
            }

            TWITTER -> {
                RiskVerifyActionType.TYPE_TWITTER
            }

            PASSWORD.EMAIL -> {
                RiskVerifyActionType.TYPE_PWD_ACCOUNT
            }

            PASSWORD.USERNAME -> {
                RiskVerifyActionType.TYPE_PWD_ACCOUNT
            }

            AUTHTICKET.HOYOLAB -> {
                RiskVerifyActionType.TYPE_AUTH_TICKET
            }

            else -> {
                RiskVerifyActionType.TYPE_EXTERNAL
            }
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive: null, "" or "GL" all give UNKNOWN. Every object's
         * name maps back to that same object, with "unknown" reaching UNKNOWN through the
         * fallback.
         */
        fun fromName(name: String?): LoginType {
            if (name != null) {
                when (name) {
                    "auth_ticket" -> {
                        return AUTHTICKET.HOYOLAB
                    }

                    "login_after_register" -> {
                        return AUTHTICKET.LOGIN_AFTER_REGISTER
                    }

                    "fb" -> {
                        return FACEBOOK
                    }

                    "gl" -> {
                        return GOOGLE
                    }

                    "tw" -> {
                        return TWITTER
                    }

                    "password_email" -> {
                        return PASSWORD.EMAIL
                    }

                    "password_username" -> {
                        return PASSWORD.USERNAME
                    }
                }
            }
            return UNKNOWN
        }
    }
}
