/*
 * Maps server user-info and token entities into an Account. Each token entity becomes the typed
 * token for its slot, and the third-party display name is derived from the login type.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * get the corresponding model according to related API model
 */

internal fun getAccount(
    userInfo: UserInfoEntity?,
    sTokenEntity: TokenEntity? = null,
    cTokenEntity: TokenEntity? = null,
    lTokenEntity: TokenEntity? = null,
    loginType: LoginType,
    gameToken: String? = null,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null,
    bindEmailTicket: String? = null
): Account? {
    // No Account is built without a mid: a null userInfo or a null mid logs a warning and returns
    // null.
    val mid = userInfo?.mid
    if (userInfo == null || mid == null) {
        LogUtils.w("failed to getAccount, mid=${mid}")
        return null
    }

    // Null link fields become empty strings and a null link list becomes an empty one, so the
    // result's thirdPartyLinks is never null.
    val thirdPartyLinks = userInfo.links?.map { linkEntity ->
        Link(
            thirdParty = linkEntity.thirdParty.orEmpty(),
            unionId = linkEntity.unionId.orEmpty(),
            nickname = linkEntity.nickname.orEmpty()
        )
    } ?: listOf()

    return Account(
        mid = mid,
        aid = userInfo.aid,
        accountName = userInfo.accountName,
        areaCode = userInfo.areaCode,
        mobile = userInfo.mobile,
        email = userInfo.email,
        country = userInfo.country,
        thirdPartyLinks = thirdPartyLinks,
        sToken = sTokenEntity.toSToken(),
        cToken = cTokenEntity.toCToken(),
        lToken = lTokenEntity.toLToken(),
        loginType = loginType,
        thirdName = getThirdName(loginType, thirdPartyLinks),
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime,
        emailBindTicket = bindEmailTicket
    )
}

/**
 * Picks the nickname of the first link whose thirdParty equals the login type's enum name, or an
 * empty string when none matches.
 */
internal fun getThirdName(loginType: LoginType, thirdPartyLinks: List<Link>) =
    thirdPartyLinks.find { it.thirdParty == loginType.name }?.nickname ?: ""

/**
 * Each converter accepts only its own tokenType code: 1 here, 4 for cToken, 2 for lToken. A null
 * entity, a null token string or any other code gives null, so an entity passed to the wrong
 * converter leaves that slot empty.
 */
internal fun TokenEntity?.toSToken() = this?.let {
    when (it.tokenType) {
        1 -> it.token?.let { token -> Token.SToken(token) }
        else -> null
    }
}

internal fun TokenEntity?.toCToken() = this?.let {
    when (it.tokenType) {
        4 -> it.token?.let { token -> Token.CToken(token) }
        else -> null
    }
}

internal fun TokenEntity?.toLToken() = this?.let {
    when (it.tokenType) {
        2 -> it.token?.let { token -> Token.LToken(token) }
        else -> null
    }
}
