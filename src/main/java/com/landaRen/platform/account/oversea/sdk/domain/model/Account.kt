/*
 * Models one account as a mutable, serializable record of its ids, contact details, third-party
 * links and tokens. updateToken and deleteToken replace or clear single token slots in place,
 * choosing the slot from the token's runtime type. isValid and the isSame checks decide whether a
 * stored account is usable and whether two records are the same user by mid or aid. equals and
 * hashCode instead compare full field contents.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType

import java.io.Serializable

/**
 * mid is required and non-null, while every other id or contact field may be null or empty.
 * loginType has no default, so each construction must name it.
 */
class Account(
    val mid: String,
    val aid: String? = "",
    var accountName: String? = "",
    var areaCode: String? = "",
    var mobile: String? = "",
    var email: String? = "",
    var thirdPartyLinks: List<Link>? = null,
    var country: String? = null,
    var sToken: Token.SToken? = null,
    var cToken: Token.CToken? = null,
    var lToken: Token.LToken? = null,
    var loginType: LoginType,
    var thirdName: String? = null,
    var gameToken: String? = null,
    var thirdPartyToken: String? = null,
    var thirdPartySignInTime: Long?=null ,
    var emailBindTicket: String? = null
) : Serializable {

    // v2 sTokens are bound to the mid, older ones to the aid
    fun isValid() = sToken?.isValid ?: false && (
            if (sToken?.isV2 ?: false) mid.isNotEmpty() else !aid.isNullOrEmpty()
            )

    /**
     * Clears only the cToken or lToken slot. An SToken or any other token type is left in place
     * and only a warning is logged, so the sToken cannot be dropped here.
     */
    fun deleteToken(token: Token) {
        when (token) {
            is Token.CToken -> {
                cToken = null
                LogUtils.d("cToken is removed")
            }

            is Token.LToken -> {
                lToken = null
                LogUtils.d("lToken is removed")
            }

            else -> LogUtils.w("removeToken failed, unsupported token: ${token}")
        }
    }

    /**
     * Stores the given token in the slot matching its runtime type, replacing whatever was there.
     * A type outside the three token kinds changes nothing and logs its class name.
     */
    fun updateToken(token: Token) {
        when (token) {
            is Token.SToken -> {
                sToken = token
                LogUtils.d("updateToken: sToken updated")
            }

            is Token.CToken -> {
                cToken = token
                LogUtils.d("updateToken: cToken updated")
            }

            is Token.LToken -> {
                lToken = token
                LogUtils.d("updateToken: lToken updated")
            }

            else -> LogUtils.w("updateToken failed, unsupported token: ${token.javaClass.simpleName}")
        }
    }

    /**
     * Two accounts match if either id matches, so records that share an aid but have different
     * mids still count as the same: mid m1/aid a1 against mid m2/aid a1 gives true.
     */
    fun isSameAccount(other: Account) = isSameMid(other.mid) || isSameAid(other.aid)

    /**
     * An empty own mid never matches, even against another empty string, and a null argument gives
     * false.
     */
    fun isSameMid(mid: String?) = this.mid.isNotEmpty() && this.mid == mid

    fun isSameAid(aid: String?) = !this.aid.isNullOrEmpty() && this.aid == aid

    /**
     * Compares every constructor field except emailBindTicket, so two records that differ only in
     * that ticket are equal. Tokens and links are compared through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Account

        if (mid != other.mid) return false
        if (loginType != other.loginType) return false
        if (thirdPartySignInTime != other.thirdPartySignInTime) return false
        if (aid != other.aid) return false
        if (accountName != other.accountName) return false
        if (areaCode != other.areaCode) return false
        if (mobile != other.mobile) return false
        if (email != other.email) return false
        if (thirdName != other.thirdName) return false
        if (thirdPartyLinks != other.thirdPartyLinks) return false
        if (sToken != other.sToken) return false
        if (gameToken != other.gameToken) return false
        if (cToken != other.cToken) return false
        if (lToken != other.lToken) return false
        if (thirdPartyToken != other.thirdPartyToken) return false
        if (country != other.country) return false

        return true
    }

    /**
     * Combines the same fields as equals in a 31-multiplier fold, with each null field
     * contributing 0, so equal accounts hash alike.
     */
    override fun hashCode(): Int {
        var result = mid.hashCode()
        result = 31 * result + loginType.hashCode()
        result = 31 * result + (thirdPartySignInTime?.hashCode() ?: 0)
        result = 31 * result + (aid?.hashCode() ?: 0)
        result = 31 * result + (accountName?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (thirdName?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyLinks?.hashCode() ?: 0)
        result = 31 * result + (sToken?.hashCode() ?: 0)
        result = 31 * result + (gameToken?.hashCode() ?: 0)
        result = 31 * result + (cToken?.hashCode() ?: 0)
        result = 31 * result + (lToken?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyToken?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows only the first third-party link. A null or empty list prints the placeholder text
     * instead.
     */
    override fun toString() = """
                Account Details:
                - MID: ${mid} | AID: ${aid}
                - Login Type: ${loginType.name}
                - Account Name: $accountName
                - Area Code: $areaCode | Mobile: $mobile | Email: $email | country=$country
                - Third Party Name: $thirdName
                - Third Party Sign-In Time: $thirdPartySignInTime
                - Third Party Token: $thirdPartyToken
                - Third Party Links: ${thirdPartyLinks?.firstOrNull() ?: "Links is empty"}
                - cToken: ${cToken?.tokenStr} | lToken: ${lToken?.tokenStr} | sToken: ${sToken?.tokenStr} | gameToken: $gameToken
                - emailBind=$emailBindTicket
                """.trimIndent()
}
